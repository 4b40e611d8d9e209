package com.elmetra.clubx.base.req;

/**
 * Body of POST feedback: the feedback text.
 */
public class FeedbackReq {
    public String content;
}
