/*
 * Two POST endpoints that return AuthorizationJSON directly, not wrapped in ResponseJSON; each
 * sends its request object as a Jackson JSON body.
 */
package com.elmetra.cauth.rest;

import com.elmetra.cauth.models.login.AuthorizationExRequest;
import com.elmetra.cauth.models.login.AuthorizationJSON;
import com.elmetra.cauth.models.login.AuthorizationRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 取 access_token: 密码登录和第三方账号登录
 */
public interface IAuthorization {

    @POST("oauth/token")
    Call<AuthorizationJSON> AuthorizationHttp(@Body AuthorizationRequest request);

    @POST("oauth/token/external")
    Call<AuthorizationJSON> AuthorizationExHttp(@Body AuthorizationExRequest request);
}
