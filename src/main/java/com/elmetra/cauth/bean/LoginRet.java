package com.elmetra.cauth.bean;

/**
 * 登录结果: status 为 "ok" 时 accessToken 有值, 否则 description 为错误说明
 */
public class LoginRet {
    public String status;
    public String description;
    public String accessToken;
}
