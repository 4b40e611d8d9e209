/*
 * Lists and adds comments through Retrofit Observables.
 */
package com.elmetra.clubx.model.ioption;

import com.elmetra.clubx.model.bean.Comment;
import com.elmetra.clubx.model.request.CommentReq;
import com.elmetra.clubx.model.response.CommentRep;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ICommentService {
    /**
     * link and link_id are both sent under the tags key, so the query repeats tags twice, in
     * argument order.
     */
    @GET("comments")
    Observable<CommentRep> getCommentList(@Query("tags") String link, @Query("tags") String link_id, @Query("offset") int offset, @Query("limit") int limit);

    @POST("comments")
    Observable<Comment> addComment(@Body CommentReq commentReq);
}
