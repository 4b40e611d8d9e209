/*
 * Wraps the match-comment endpoints: listing a match's comments page by page, deleting one
 * comment, and posting a new comment. Each method gets an ICommentService proxy from
 * ServiceFactory with the callback and hands the call to BaseModel.setSubscribe. setSubscribe
 * checks the network, runs the request off the main thread, and returns the result or an Error on
 * the main thread.
 */
package com.elmetra.clubx.base.network.model;

import com.elmetra.clubx.base.entity.Comment;
import com.elmetra.clubx.base.network.ServiceFactory;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ioption.ICommentService;
import com.elmetra.clubx.base.rep.CommentRep;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.req.CommentReq;

public class CommentModel extends BaseModel {
    /**
     * 获取比赛评论列表
     *
     * @param match_id
     * @param offset
     * @param limit
     * @param dataCallback
     */
    public void getMatchCommentList(int match_id, int offset, int limit, final DataCallback<CommentRep> dataCallback) {
        ICommentService mService = ServiceFactory.provideClientApi(ICommentService.class, dataCallback);
        // Here offset comes before limit, the reverse of the limit-then-offset order used by the
        // club listing calls; arguments must follow this order.
        setSubscribe(mService.getCommentList(match_id, offset, limit), dataCallback);
    }

    /**
     * 删除评论
     *
     * @param match_id
     * @param comment_id
     * @param dataCallback
     */
    public void deleteComment(int match_id, String comment_id, final DataCallback<OKRep> dataCallback) {
        ICommentService mService = ServiceFactory.provideClientApi(ICommentService.class, dataCallback);
        // A comment is identified by its match id (an int) together with a string comment id.
        setSubscribe(mService.deleteComment(match_id, comment_id), dataCallback);
    }

    /**
     * 发表评论
     *
     * @param req
     * @param dataCallback
     */
    public void addComment(CommentReq req, final DataCallback<Comment> dataCallback) {
        ICommentService mService = ServiceFactory.provideClientApi(ICommentService.class, dataCallback);
        // The callback receives the created Comment as the server returns it.
        setSubscribe(mService.addComment(req), dataCallback);
    }
}
