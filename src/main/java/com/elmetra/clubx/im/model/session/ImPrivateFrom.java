/*
 * Stores a message sender as a LitePal row with the same data as the wire sender, but under
 * user_id instead of id. The six-argument constructor fills every field at once; the no-argument
 * one leaves strings null, flags false and the club id 0.
 */
package com.elmetra.clubx.im.model.session;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 消息发送者(会话对方)的数据库行 (表 imprivatefrom, 外键 privatemsg_id / imsession_id).
 * 也是打开聊天页面时传入的聊天对象.
 */
public class ImPrivateFrom extends DataSupport implements Serializable {
    private String user_id;
    private String avatar;
    private String nick;
    private boolean profile;
    private boolean reply_enabled;
    private int club_id;

    public ImPrivateFrom() {
    }

    /**
     * Argument order differs from field order: avatar and nick come first and the user id third,
     * so callers must keep that order.
     */
    public ImPrivateFrom(String avatar, String nick, String userId, boolean profile, boolean replyEnabled, int clubId) {
        this.avatar = avatar;
        this.nick = nick;
        this.user_id = userId;
        this.profile = profile;
        this.reply_enabled = replyEnabled;
        this.club_id = clubId;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * profile and reply_enabled have setters only; in this class just toString reads them.
     */
    public void setProfile(boolean profile) {
        this.profile = profile;
    }

    public void setReply_enabled(boolean reply_enabled) {
        this.reply_enabled = reply_enabled;
    }

    public int getClub_id() {
        return club_id;
    }

    public void setClub_id(int club_id) {
        this.club_id = club_id;
    }

    @Override
    public String toString() {
        return "ImPrivateFrom{" +
                "user_id='" + user_id + '\'' +
                ", avatar='" + avatar + '\'' +
                ", nick='" + nick + '\'' +
                ", profile=" + profile +
                ", reply_enabled=" + reply_enabled +
                ", club_id=" + club_id +
                '}';
    }
}
