package com.elmetra.clubx.base.rep;

import com.elmetra.clubx.base.entity.Comment;

import java.util.List;

/**
 * Comments of a match; comments stays null if the response omits it.
 */
public class CommentRep {
    private List<Comment> comments;

    public List<Comment> getComments() {
        return comments;
    }
}
