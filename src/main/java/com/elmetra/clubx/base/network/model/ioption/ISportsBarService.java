/*
 * Declares Retrofit endpoints for the article board: the category list, filtered and paged article
 * lists, a user's saved collection, saving and unsaving an article, and one article's detail. Each
 * method returns an RxJava Observable that runs the HTTP call when it is subscribed.
 */
package com.elmetra.clubx.base.network.model.ioption;

import com.elmetra.clubx.base.entity.Article;
import com.elmetra.clubx.base.entity.Success;
import com.elmetra.clubx.base.rep.ArticlesRep;
import com.elmetra.clubx.base.rep.CategoriesRep;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ISportsBarService {

    @GET("board/articles/categories")
    Observable<CategoriesRep> getCategoriesRep();

    /**
     * Three methods share this path and differ only in their last filter (is_recommend, category
     * or keyword); offset and limit page the results in each of them.
     */
    @GET("board/articles")
    Observable<ArticlesRep> getRecommandArticles(@Query("offset") int offset, @Query("limit") int limit, @Query("tag") String tag, @Query("is_recommend") int is_recommend);

    @GET("board/articles")
    Observable<ArticlesRep> getCategoryArticles(@Query("offset") int offset, @Query("limit") int limit, @Query("tag") String tag, @Query("category") long category);

    @GET("board/articles")
    Observable<ArticlesRep> searchArticles(@Query("offset") int offset, @Query("limit") int limit, @Query("tag") String tag, @Query("keyword") String keyword);

    @GET("board/articles/collections/{user_id}")
    Observable<ArticlesRep> getArticlesCollection(@Path("user_id") String user_id, @Query("offset") int offset, @Query("limit") int limit);

    /**
     * POST and DELETE use the same collections path, so the HTTP method alone decides whether the
     * article is added or removed; both answer with Success.
     */
    @POST("board/articles/{article_id}/collections")
    Observable<Success> postArticleCollection(@Path("article_id") String article_id);

    @DELETE("board/articles/{article_id}/collections")
    Observable<Success> deleteArticleCollection(@Path("article_id") String article_id);

    @GET("board/articles/{article_id}")
    Observable<Article> getArticleDetail(@Path("article_id") String article_id);

}
