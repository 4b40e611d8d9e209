package com.elmetra.clubx.model.ioption;

import com.elmetra.clubx.model.request.Login4codoon;
import com.elmetra.clubx.model.response.AuthRep;
import com.elmetra.clubx.model.response.OKRep;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 认证相关接口
 */
public interface IAuthService {

    /**
     * 登录
     *
     * @param loginRequest 登录参数
     */
    @POST("auth/login")
    Observable<AuthRep> login(@Body Login4codoon loginRequest);


    /**
     * 更新Token
     */
    @GET("auth/refresh_token")
    Observable<AuthRep> refreshToken();

    /**
     * 登出
     */
    @GET("auth/logout")
    Observable<OKRep> logout();
}
