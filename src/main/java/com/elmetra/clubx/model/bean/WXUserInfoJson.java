/*
 * Receives headimgurl, nickname and sex from IExInfo.GetWeiXinUserInfo.
 */
package com.elmetra.clubx.model.bean;

public class WXUserInfoJson {
    public String headimgurl;
    public String nickname;
    public String sex;
}
