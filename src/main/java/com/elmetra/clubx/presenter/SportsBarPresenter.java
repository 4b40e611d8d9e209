/*
 * Loads the sports-bar article categories for an ISportsBarView and places a fixed "推荐" entry with
 * id -1231238L in front of them. SportsBarChildPresenter maps that id to its recommended-articles
 * query. On failure the view receives null instead of a list.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.entity.Category;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.SportsBarModel;
import com.elmetra.clubx.base.rep.CategoriesRep;
import com.elmetra.clubx.presenter.iview.ISportsBarView;
import com.trello.rxlifecycle.LifecycleTransformer;

import java.util.ArrayList;

public class SportsBarPresenter  {

    private SportsBarModel model;
    private ISportsBarView view;
    public SportsBarPresenter(ISportsBarView view,LifecycleTransformer lt) {
        this.view=view;
        this.model=new SportsBarModel(lt);
    }
    public void initUIData(){
        model.getCategoties(new DataCallback<CategoriesRep>() {
            @Override
            public void onSuccess(CategoriesRep categoriesRep) {
                super.onSuccess(categoriesRep);
                ArrayList<Category> datas=new ArrayList<Category>();
                // The fixed entry is always at index 0, ahead of the server list. For example, 3
                // categories from the server give the view a list of 4.
                datas.add(new Category(-1231238L,"推荐"));
                datas.addAll(categoriesRep.categories);
                view.updateUI(datas);
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                view.updateUI(null);
            }
        });
    }
}
