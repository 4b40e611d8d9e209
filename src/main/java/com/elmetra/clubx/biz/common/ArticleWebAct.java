package com.elmetra.clubx.biz.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.elmetra.clubx.base.entity.Article;
import com.elmetra.clubx.base.entity.Success;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.SportsBarModel;

/**
 * 运动吧文章详情: 在网页里打开文章, 菜单里收藏或取消收藏(收藏的文章在"我的收藏"里)。
 */
public class ArticleWebAct extends BaseCWebAct {
    private static final int MENU_COLLECT = 11;

    private Article article;
    private SportsBarModel model;

    public static void startNewInstance(Article article, Context context) {
        Intent intent = new Intent(context, ArticleWebAct.class);
        intent.putExtra("title", article.getTitle());
        intent.putExtra("url", article.getUrl());
        intent.putExtra("article", article);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        article = getIntent().getParcelableExtra("article");
        model = new SportsBarModel(getLifeCycle());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean shown = super.onCreateOptionsMenu(menu);
        if (article != null) {
            menu.add(Menu.NONE, MENU_COLLECT, 1, article.is_collection() ? "已收藏" : "收藏")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return shown;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_COLLECT) {
            final boolean collect = !article.is_collection();
            DataCallback<Success> callback = new DataCallback<Success>() {
                @Override
                public void onSuccess(Success success) {
                    super.onSuccess(success);
                    article.setIs_collection(collect);
                    showToast(collect ? "已收藏" : "已取消收藏");
                    invalidateOptionsMenu();
                }
            };
            if (collect) {
                model.postArticleCollection(article.getId(), callback);
            } else {
                model.deleteArticleCollection(article.getId(), callback);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
