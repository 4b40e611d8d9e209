/*
 * Holds the sender part of a message in its wire shape: user id, avatar, nickname, the profile and
 * reply_enabled flags and the sender's club id, each reached through a plain getter and setter.
 * The class has no logic of its own beyond toString, which prints every field.
 */
package com.elmetra.clubx.im.model.base;

import java.io.Serializable;

/**
 * 消息发送者(线上格式): id 为用户id, club_id 为发送者当前俱乐部
 */
public class PrivateFrom implements Serializable {
    private String id;
    private String avatar;
    private String nick;
    private boolean profile;
    /**
     * Primitive boolean, so it reads false until set.
     */
    private boolean reply_enabled;
    /**
     * Primitive int, so an unset club reads as 0 rather than null.
     */
    private int club_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public boolean isProfile() {
        return profile;
    }

    public void setProfile(boolean profile) {
        this.profile = profile;
    }

    public boolean isReply_enabled() {
        return reply_enabled;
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
        return "PrivateFrom{" +
                "id='" + id + '\'' +
                ", avatar='" + avatar + '\'' +
                ", nick='" + nick + '\'' +
                ", profile=" + profile +
                ", reply_enabled=" + reply_enabled +
                ", club_id=" + club_id +
                '}';
    }
}
