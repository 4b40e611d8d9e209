/*
 * Fetches and changes sports-bar articles and categories. Each method gets an ISportsBarService
 * from ServiceFactory with the caller's callback, makes one service call, and passes its
 * Observable and that callback to the inherited setSubscribe. Unlike the sibling models here, the
 * only constructor requires a LifecycleTransformer and stores it through setLifecycleTransformer,
 * so an instance always has one set before any request method is called. The paging calls share an
 * offset, limit, tag argument order, except getCollectionArticles, which reorders its arguments
 * for the service.
 */
package com.elmetra.clubx.base.network.model;

import com.elmetra.clubx.base.entity.Article;
import com.elmetra.clubx.base.entity.Success;
import com.elmetra.clubx.base.network.ServiceFactory;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ioption.ISportsBarService;
import com.elmetra.clubx.base.rep.ArticlesRep;
import com.elmetra.clubx.base.rep.CategoriesRep;
import com.trello.rxlifecycle.LifecycleTransformer;

import rx.Observable;

public class SportsBarModel extends BaseModel {
    /**
     * Runs before any request can be made, so the transformer is already in place when a method
     * reaches setSubscribe.
     */
    public SportsBarModel(LifecycleTransformer lifecycleTransformer) {
        this.setLifecycleTransformer(lifecycleTransformer);
    }


    /**
     * Takes nothing but the callback, so the category request carries no paging or filter values.
     */
    public void getCategoties(final DataCallback<CategoriesRep> callback){
        ISportsBarService  mISportsBarService = ServiceFactory.provideClientApi(ISportsBarService.class, callback);
        Observable<CategoriesRep> observable = mISportsBarService.getCategoriesRep();
        setSubscribe(observable, callback);
    }

    /**
     * category is a long here while the paging values are ints. All four values are forwarded
     * unchanged in the order offset, limit, tag, category.
     */
    public void getCategoryArticles(final int offset, final int limit, final  String tag, final long category, final DataCallback<ArticlesRep> callback) {
        ISportsBarService  mISportsBarService = ServiceFactory.provideClientApi(ISportsBarService.class, callback);
        Observable<ArticlesRep> observable = mISportsBarService.getCategoryArticles(offset, limit, tag, category);
        setSubscribe(observable, callback);
    }

    public void getRecommendArticles(final int offset, final int limit, final  String tag, final int is_recommend, final DataCallback<ArticlesRep> callback){
        ISportsBarService  mISportsBarService = ServiceFactory.provideClientApi(ISportsBarService.class, callback);
        // The service method is spelled getRecommandArticles. is_recommend is forwarded as the int
        // the caller supplies.
        Observable<ArticlesRep> observable = mISportsBarService.getRecommandArticles(offset, limit, tag, is_recommend);
        setSubscribe(observable, callback);
    }
    public void searchArticles(final int offset, final int limit, final  String tag, final String keyword, final DataCallback<ArticlesRep> callback) {
        ISportsBarService  mISportsBarService = ServiceFactory.provideClientApi(ISportsBarService.class, callback);
        Observable<ArticlesRep> observable = mISportsBarService.searchArticles(offset, limit, tag, keyword);
        setSubscribe(observable, callback);
    }

    /**
     * Adding and removing a collection both take only the article id and answer with a Success
     * entity.
     */
    public void postArticleCollection(final String articleId, final DataCallback<Success> callback) {
        ISportsBarService  mISportsBarService = ServiceFactory.provideClientApi(ISportsBarService.class, callback);
        Observable<Success> observable = mISportsBarService.postArticleCollection(articleId);
        setSubscribe(observable, callback);
    }

    public void deleteArticleCollection(final String articleId, final DataCallback<Success> callback) {
        ISportsBarService  mISportsBarService = ServiceFactory.provideClientApi(ISportsBarService.class, callback);
        Observable<Success> observable = mISportsBarService.deleteArticleCollection(articleId);
        setSubscribe(observable, callback);
    }

    public void getCollectionArticles(final int offset, final int limit, final String userId, final DataCallback<ArticlesRep> callback) {
        ISportsBarService  mISportsBarService = ServiceFactory.provideClientApi(ISportsBarService.class, callback);
        // The service expects userId first, then offset and limit, so the arguments are reordered
        // from this method's own signature.
        Observable<ArticlesRep> observable = mISportsBarService.getArticlesCollection(userId, offset, limit );
        setSubscribe(observable, callback);
    }

    public void getArticle(final String articleId, final DataCallback<Article> callback) {
        ISportsBarService  mISportsBarService = ServiceFactory.provideClientApi(ISportsBarService.class, callback);
        Observable<Article> observable = mISportsBarService.getArticleDetail(articleId);
        setSubscribe(observable, callback);
    }

}
