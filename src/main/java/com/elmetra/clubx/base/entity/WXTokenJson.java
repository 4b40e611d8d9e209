package com.elmetra.clubx.base.entity;

public class WXTokenJson {

    /**
     * access_token : ACCESS_TOKEN
     * expires_in : 7200
     * refresh_token : REFRESH_TOKEN
     * openid : OPENID
     * scope : snsapi_userinfo,snsapi_base
     */

    public String access_token;
    /**
     * expires_in is held as a String. Parse it before using it in time arithmetic.
     */
    public String expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
}
