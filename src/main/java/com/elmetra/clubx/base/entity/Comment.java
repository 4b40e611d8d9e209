package com.elmetra.clubx.base.entity;

/**
 * Match comment. memberName is not sent by the server: CommentHolder fills it locally with the
 * author's member name.
 */
public class Comment {
    private String id;
    private String content;
    private String create_time;
    private User user;
    private String memberName;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }
}
