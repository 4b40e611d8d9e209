/*
 * Holds status, description and accessToken as public strings, with no methods or checks.
 */
package com.elmetra.cauth.bean;

/**
 * 第三方登录结果, 同 LoginRet
 */
public class LoginExRet {
    public String status;
    public String description;
    public String accessToken;
}
