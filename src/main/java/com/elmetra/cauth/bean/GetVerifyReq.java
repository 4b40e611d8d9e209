/*
 * Two unchecked public strings; Common.isMobile strips one leading plus, so either form passes it.
 */
package com.elmetra.cauth.bean;

/**
 * 注册验证码请求: 手机号和区号(不带 "+")
 */
public class GetVerifyReq {
    public String phoneStr;
    public String areaCode;
}
