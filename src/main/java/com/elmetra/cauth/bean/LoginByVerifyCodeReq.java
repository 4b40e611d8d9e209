/*
 * Request fields for logging in with an SMS verification code, passed by
 * AccountCore.loginByVerifyCode as separate arguments.
 */
package com.elmetra.cauth.bean;

public class LoginByVerifyCodeReq {
    public String areaCode;
    public String clientKey;
    public String clientSecret;
    public String phoneStr;
    public String verifyCode;

    public LoginByVerifyCodeReq() {
    }

    /**
     * The parameter order differs from the field declaration order, so check positions when
     * calling.
     */
    public LoginByVerifyCodeReq(String phoneStr, String verifyCode, String areaCode, String clientKey, String clientSecret) {
        this.phoneStr = phoneStr;
        this.verifyCode = verifyCode;
        this.areaCode = areaCode;
        this.clientKey = clientKey;
        this.clientSecret = clientSecret;
    }
}
