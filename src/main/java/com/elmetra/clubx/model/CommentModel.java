/*
 * Comment calls against ICommentService, each run through BaseModel.setSubscribe so results arrive
 * through DataCallback on the main thread.
 */
package com.elmetra.clubx.model;

import com.elmetra.clubx.http.ServiceFactory;
import com.elmetra.clubx.model.bean.Comment;
import com.elmetra.clubx.model.ioption.ICommentService;
import com.elmetra.clubx.model.request.CommentReq;
import com.elmetra.clubx.model.response.CommentRep;

public class CommentModel extends BaseModel {

    protected ICommentService mService = ServiceFactory.provideClientApi(ICommentService.class);

    /**
     * Comments on a match are addressed as type "activity" with target "activity:" plus the id, so
     * match_id 42 becomes "activity:42". offset and limit pass through unchanged.
     */
    public void getMatchCommentList(int match_id, int offset, int limit, DataCallback<CommentRep> dataCallback) {
        setSubscribe(mService.getCommentList("activity", "activity:" + match_id, offset, limit), dataCallback);
    }

    public void addComment(CommentReq req, DataCallback<Comment> dataCallback) {
        setSubscribe(mService.addComment(req), dataCallback);
    }

}
