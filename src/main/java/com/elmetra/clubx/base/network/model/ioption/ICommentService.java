/*
 * Retrofit endpoints for match comments. Listing is paged per match, and adding posts a CommentReq
 * to a top-level path, so the body is the only place the target can be given. Deleting needs both
 * the match id and the string comment id.
 */
package com.elmetra.clubx.base.network.model.ioption;

import com.elmetra.clubx.base.entity.Comment;
import com.elmetra.clubx.base.rep.CommentRep;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.req.CommentReq;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * @ClassName: ICommentService
 */
public interface ICommentService {

    /**
     * Here offset comes before limit; Retrofit keys parameters by annotation name, so argument
     * order matters only to callers.
     */
    @GET("matches/{match_id}/comments")
    Observable<CommentRep> getCommentList(@Path("match_id") int match_id,
                                          @Query("offset") int offset,
                                          @Query("limit") int limit);

    @POST("comments")
    Observable<Comment> addComment(@Body CommentReq commentReq);

    @DELETE("matches/{match_id}/comments/{comment_id}")
    Observable<OKRep> deleteComment(@Path("match_id") int match_id,
                                    @Path("comment_id") String comment_id);

}
