/*
 * Receives token, expires_in, openid, refresh token and scope from IExInfo.GetWeiXinToken.
 */
package com.elmetra.clubx.model.bean;

public class WXTokenJson {
    public String access_token;
    public String expires_in;
    public String openid;
    public String refresh_token;
    public String scope;
}
