package com.elmetra.clubx.base.req;

/**
 * Share event record: share type, shared content and target (see ShareResult).
 */
public class UserShareReq {
    private String type;
    private String content;
    private String target;

    public UserShareReq(String type, String content, String target) {
        this.type = type;
        this.content = content;
        this.target = target;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getTarget() {
        return target;
    }
}
