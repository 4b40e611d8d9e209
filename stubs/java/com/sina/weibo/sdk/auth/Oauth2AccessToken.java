/*
 * Stand-in for com.sina.weibo.sdk.auth.Oauth2AccessToken (Sina Weibo SDK, not served): the
 * token a Weibo sign-in hands over. getExpiresTime() is the absolute expiry in epoch ms, as in
 * the SDK.
 */
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class Oauth2AccessToken {
    private final String uid;
    private final String token;
    private final long expiresTime;

    public Oauth2AccessToken(String uid, String token, long expiresTime) {
        this.uid = uid;
        this.token = token;
        this.expiresTime = expiresTime;
    }

    /** A token is usable while it is set and not expired. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
