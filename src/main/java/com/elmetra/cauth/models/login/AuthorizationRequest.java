/*
 * The field names become the JSON keys when IAuthorization.AuthorizationHttp sends this object as
 * its body.
 */
package com.elmetra.cauth.models.login;

/**
 * 密码登录(OAuth2 password grant)的请求体
 */
public class AuthorizationRequest {
    public String email;
    public String password;
    public String grant_type;
    public String client_id;
    public String scope;
}
