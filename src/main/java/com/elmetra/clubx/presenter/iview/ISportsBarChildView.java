/*
 * Receives an article list, either plainly or with its search keyword, and a separate
 * advertisement list.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.Advertisement;
import com.elmetra.clubx.base.entity.Article;

import java.util.List;

public interface ISportsBarChildView {

    void updateList(List<Article> list);

    /**
     * Variant that also carries the search keyword.
     */
    void updateList(List<Article> list, String keyword);

    void updateAdList(List<Advertisement> ad);
}
