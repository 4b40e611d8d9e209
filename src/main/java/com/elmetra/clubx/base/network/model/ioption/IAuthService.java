/*
 * Retrofit declarations for the auth endpoints, each returning an RxJava Observable that issues
 * its HTTP call when subscribed. Login posts a Login4codoon body, and login and refreshToken both
 * yield an AuthRep.
 */
package com.elmetra.clubx.base.network.model.ioption;

import com.elmetra.clubx.base.rep.AuthRep;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.req.Login4codoon;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * @ClassName: IAuthService
 */
public interface IAuthService {

    @POST("auth/login")
    Observable<AuthRep> login(@Body Login4codoon login);

    @GET("auth/logout")
    Observable<OKRep> logout();

    @GET("auth/refresh_token")
    Observable<AuthRep> refreshToken();



}
