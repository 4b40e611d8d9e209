/*
 * Single public field holding the phone number for this step; nothing here validates it.
 */
package com.elmetra.cauth.bean;

/**
 * 找回密码: 给该手机号发验证码
 */
public class ForgetPwdPhoneSMSReq {
    public String mobile;
}
