package com.elmetra.clubx.base.req;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of a new comment. tags starts as an empty list, so callers add to getTags() directly.
 */
public class CommentReq {
    private String content;
    private List<String> tags = new ArrayList<>();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getTags() {
        return tags;
    }
}
