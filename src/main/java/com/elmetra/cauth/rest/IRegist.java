/*
 * Retrofit service for the sign-up steps, mixing GET queries with form-encoded POSTs. Each reply
 * is a ResponseJSON whose data type depends on the call: String, Integer, Object or a specific
 * JSON model. Every method returns an unexecuted Call, and nothing in the interface enforces an
 * order between sending, checking and registering.
 */
package com.elmetra.cauth.rest;

import com.elmetra.cauth.models.ResponseJSON;
import com.elmetra.cauth.models.regist.AccountBindCheckJSON;
import com.elmetra.cauth.models.regist.CheckExternalBindJSON;
import com.elmetra.cauth.models.regist.MobileBindRegJSON;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 注册相关: 绑定查询、短信验证码、注册、昵称查重、验证码登录、第三方绑定状态
 */
public interface IRegist {

    /**
     * GET with two query parameters; Retrofit drops any passed as null, so a null source still
     * sends external_id alone.
     */
    @GET("regist/bind_check")
    Call<ResponseJSON<AccountBindCheckJSON>> AccountBindCheckHttp(@Query("external_id") String external_id,
                                                                 @Query("source") String source);

    /**
     * Posts mobile and area_code as form fields, and the reply's data is mapped as a String.
     */
    @FormUrlEncoded
    @POST("regist/sms")
    Call<ResponseJSON<String>> GetVerifyHttp(@Field("mobile") String mobile,
                                             @Field("area_code") String area_code);

    /**
     * Sends the same two fields plus code; the reply's data is read as a String, not a boolean.
     */
    @FormUrlEncoded
    @POST("regist/sms/verify")
    Call<ResponseJSON<String>> CheckVerifyHttp(@Field("mobile") String mobile,
                                               @Field("area_code") String area_code,
                                               @Field("code") String code);

    /**
     * The phone number travels in the email form field. data is typed Object, so Jackson yields a
     * map, a list or a scalar for whatever comes back.
     */
    @FormUrlEncoded
    @POST("regist")
    Call<ResponseJSON<Object>> RegistHttp(@Field("nick") String nick,
                                          @Field("email") String email,
                                          @Field("password") String password,
                                          @Field("portrait") String portrait,
                                          @Field("area_code") String area_code,
                                          @Field("source") String source,
                                          @Field("verifyCode") String verifyCode);

    /**
     * data 为 0 表示昵称可用
     */
    @GET("regist/nick_check")
    Call<ResponseJSON<Integer>> CheckNickHttp(@Query("keyword") String keyword);

    /**
     * Posts the area code, mobile and code along with client_key and client_secret, and maps data
     * into MobileBindRegJSON.
     */
    @FormUrlEncoded
    @POST("regist/mobile_login")
    Call<ResponseJSON<MobileBindRegJSON>> MobileLoginWithRegistRsp(@Field("area_code") String area_code,
                                                                   @Field("mobile") String mobile,
                                                                   @Field("code") String code,
                                                                   @Field("client_key") String client_key,
                                                                   @Field("client_secret") String client_secret);

    /**
     * Sends source, external_id, token and catalog as query values and maps data into
     * CheckExternalBindJSON.
     */
    @GET("regist/external_bind")
    Call<ResponseJSON<CheckExternalBindJSON>> checkExternalBind(@Query("source") String source,
                                                                @Query("external_id") String external_id,
                                                                @Query("token") String token,
                                                                @Query("catalog") String catalog);
}
