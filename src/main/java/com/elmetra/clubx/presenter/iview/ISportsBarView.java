/*
 * Takes a category list through its one updateUI callback.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.Category;

import java.util.List;

public interface ISportsBarView {
    void updateUI(List<Category> list);
}
