/*
 * Holds the identity and device details sent in an online payload: access token, user id, club id,
 * version, OS type and an Android token, each settable and all but club id readable through
 * getters.
 */
package com.elmetra.clubx.im.model.base;

import java.io.Serializable;

public class OnlineInfo implements Serializable {

    private String access_token;
    private String user_id;
    /**
     * Has a setter but no getter, so in this class it is read only by toString; it stays 0 until
     * set.
     */
    private int club_id;
    private String version;
    private String os_type;
    private String android_token;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getOs_type() {
        return os_type;
    }

    public void setOs_type(String os_type) {
        this.os_type = os_type;
    }

    public String getAndroid_token() {
        return android_token;
    }

    public void setAndroid_token(String andriod_token) {
        this.android_token = andriod_token;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setClub_id(int club_id) {
        this.club_id = club_id;
    }

    @Override
    public String toString() {
        return "OnlineInfo{" +
                "access_token='" + access_token + '\'' +
                ", user_id='" + user_id + '\'' +
                ", club_id=" + club_id +
                ", version='" + version + '\'' +
                ", os_type='" + os_type + '\'' +
                ", android_token='" + android_token + '\'' +
                '}';
    }
}
