/*
 * Takes a list of articles to show through one update call.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.Article;

import java.util.List;

public interface ISportsBarCollectionView {

    void updateUIData(List<Article> list);
}
