/*
 * Plain holder of three public strings for mobile, code and password; nothing here checks or fills
 * them.
 */
package com.elmetra.cauth.bean;

/**
 * 找回密码: 用验证码设置新密码
 */
public class ForgetPwdPhoneResetReq {
    public String mobile;
    public String code;
    public String password;
}
