/*
 * Holds three public string fields of a user profile, nothing more.
 */
package com.elmetra.clubx.base.entity;

public class WXUserInfoJson {

    public String nickname;
    public String sex;
    public String headimgurl;
}
