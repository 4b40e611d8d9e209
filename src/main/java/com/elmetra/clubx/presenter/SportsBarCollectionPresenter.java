/*
 * Loads a range of one user's collected articles for an ISportsBarCollectionView and passes the
 * articles list to updateUIData. The view receives null when the response is null or the request
 * fails.
 */
package com.elmetra.clubx.presenter;

import android.text.TextUtils;

import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.SportsBarModel;
import com.elmetra.clubx.base.rep.ArticlesRep;
import com.elmetra.clubx.presenter.iview.ISportsBarCollectionView;
import com.trello.rxlifecycle.LifecycleTransformer;

public class SportsBarCollectionPresenter  {
    private SportsBarModel model;
    private ISportsBarCollectionView view;
    public SportsBarCollectionPresenter(ISportsBarCollectionView view,LifecycleTransformer lt) {
        this.view=view;
        this.model=new SportsBarModel(lt);
    }

    public void initListData(int begin,int end,String userId){
        // A null or empty userId, a negative begin, or an end below begin returns without a
        // request or any view callback.
        if(userId==null||begin<0||end<begin||TextUtils.isEmpty(userId)){
            return;
        }
        model.getCollectionArticles(begin, end, userId, new DataCallback<ArticlesRep>() {
            @Override
            public void onSuccess(ArticlesRep sportsBarCollectedArticlesRep) {
                super.onSuccess(sportsBarCollectedArticlesRep);
                if(sportsBarCollectedArticlesRep!=null){
                    view.updateUIData(sportsBarCollectedArticlesRep.articles);
                }else{
                    view.updateUIData(null);
                }
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                view.updateUIData(null);
            }
        });
    }
}
