/*
 * Pairs the phone number with the typed code; both are unchecked public strings.
 */
package com.elmetra.cauth.bean;

/**
 * 找回密码: 校验验证码
 */
public class ForgetPwdPhoneVerifyReq {
    public String mobile;
    public String code;
}
