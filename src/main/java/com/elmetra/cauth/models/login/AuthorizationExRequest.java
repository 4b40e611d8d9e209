/*
 * The public snake_case fields become the exact JSON keys when IAuthorization posts this as a
 * Jackson body. Every value is a string, even gender and expire_in.
 */
package com.elmetra.cauth.models.login;

/**
 * 第三方账号登录的请求体; expire_in 为相对秒数的文本
 */
public class AuthorizationExRequest {
    public String token;
    public String external_user_id;
    public String expire_in;
    public String client_id;
    public String source;
    public String sub_catalog;
    public String catalog;
    public String secret;
    public String nick;
    public String portrait;
    public String gender;
    public String device_token;
}
