package com.elmetra.cauth.bean;

/**
 * 账号密码登录的入参; account 可以是手机号或邮箱
 */
public class LoginReq {
    public String account;
    public String password;
}
