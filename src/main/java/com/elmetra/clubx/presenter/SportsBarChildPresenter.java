/*
 * Loads the content of one sports-bar tab for an ISportsBarChildView. initAdList fetches the
 * "board_top" ads for a club. initListData fetches articles in one of three ways: by keyword
 * search, as the recommended list, or by category. Both models share the LifecycleTransformer
 * given to the constructor. Each successful article response replaces the data field.
 */
package com.elmetra.clubx.presenter;

import android.text.TextUtils;

import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.CommonModel;
import com.elmetra.clubx.base.network.model.SportsBarModel;
import com.elmetra.clubx.base.rep.AdRep;
import com.elmetra.clubx.base.rep.ArticlesRep;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.presenter.iview.ISportsBarChildView;
import com.trello.rxlifecycle.LifecycleTransformer;

public class SportsBarChildPresenter {
    private SportsBarModel model;
    private CommonModel commonModel;
    private ISportsBarChildView view;
    /**
     * Holds the most recent ArticlesRep from any of the three article queries. It is read only
     * inside the callback that set it.
     */
    private ArticlesRep data;

    public SportsBarChildPresenter(ISportsBarChildView view, LifecycleTransformer lt) {
        this.view = view;
        this.model = new SportsBarModel(lt);
        commonModel = new CommonModel();
        // CommonModel takes the transformer through a setter, whereas SportsBarModel takes it in
        // its constructor.
        commonModel.setLifecycleTransformer(lt);
    }

    //广告的位置,这里需要先去获取一次广告的数据
    public void initAdList(int clubId) {
        commonModel.getAds(clubId, "board_top", new DataCallback<AdRep>() {

            @Override
            public void onSuccess(AdRep adRep) {
                super.onSuccess(adRep);
                // 获取新的广告数据
                if (adRep.getAdvertisements() != null && adRep.getAdvertisements().size() > 0)
                    view.updateAdList(adRep.getAdvertisements());
                else
                    view.updateAdList(null);
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                // 获取广告失败
                view.updateAdList(null);
            }
        });
    }

    public void initListData(int begin, int end, long categoryId, String keyword) {
        // A negative begin, or an end below begin (for example begin 10 and end 5), returns
        // without a request or any view callback.
        if (begin >= 0 && end >= begin) {
            // A non-empty keyword takes priority, and categoryId is then ignored.
            if (!TextUtils.isEmpty(keyword)) {
                model.searchArticles(begin, end, "", keyword, new DataCallback<ArticlesRep>() {

                    @Override
                    public void onSuccess(ArticlesRep sportsBarArticlesRep) {
                        super.onSuccess(sportsBarArticlesRep);
                        data = sportsBarArticlesRep;
                        if (data == null || data.articles.size() <= 0)
                            LogUtil.i("sportsbar", "获取搜索文章成功 但是数据无效");
                        // Search results go through the updateList overload that also takes the
                        // keyword. The other two paths pass only the list. An empty list is still
                        // handed to the view and is only logged.
                        view.updateList(data == null ? null : data.articles, keyword);
                    }

                    @Override
                    public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                        LogUtil.i("sportsbar", "获取搜索文章失败 " + error);
                        super.onFailure(error);
                        view.updateList(null);
                    }

                });
            } else {
                // -1231238L is the id SportsBarPresenter gives the "推荐" entry it places first.
                // Selecting it calls getRecommendArticles with a fixed last argument of 1 instead
                // of a category query.
                if (categoryId == -1231238L) {

                    model.getRecommendArticles(begin, end, "", 1, new DataCallback<ArticlesRep>() {
                        @Override
                        public void onSuccess(ArticlesRep sportsBarArticlesRep) {
                            super.onSuccess(sportsBarArticlesRep);
                            data = sportsBarArticlesRep;
                            if (data == null || data.articles.size() <= 0)
                                LogUtil.i("sportsbar", "获取推荐文章成功 但数据无效");
                            view.updateList(data == null ? null : data.articles);
                        }

                        @Override
                        public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                            LogUtil.i("sportsbar", "获取推荐文章失败 onFailure");
                            super.onFailure(error);
                            view.updateList(null);

                        }
                    });
                } else {
                    // Any other id is treated as a server category id.
                    model.getCategoryArticles(begin, end, "", categoryId, new DataCallback<ArticlesRep>() {

                        @Override
                        public void onSuccess(ArticlesRep sportsBarArticlesRep) {
                            super.onSuccess(sportsBarArticlesRep);
                            data = sportsBarArticlesRep;
                            if (data == null || data.articles.size() <= 0)
                                LogUtil.i("sportsbar", "获取文章成功 " + categoryId + "但是数据无效");
                            view.updateList(data == null ? null : data.articles);
                        }

                        @Override
                        public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                            LogUtil.i("sportsbar", "获取文章失败 " + categoryId);
                            super.onFailure(error);
                            view.updateList(null);
                        }
                    });
                }
            }
        }
    }
}
