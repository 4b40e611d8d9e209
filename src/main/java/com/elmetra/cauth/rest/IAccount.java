/*
 * Retrofit service interface; each method returns a Call that does nothing until it is executed or
 * enqueued. When created from BaseRegClient, requests pass through its interceptor, which adds the
 * bearer token. The POSTs other than ValidateGeetest send Jackson JSON bodies, ValidateGeetest
 * sends form fields, and PreprocessGeetest uses query values. Every reply is wrapped in
 * ResponseJSON, so callers read status before trusting data.
 */
package com.elmetra.cauth.rest;

import com.elmetra.cauth.bean.AccountBindCheckParam;
import com.elmetra.cauth.bean.AccountBindJson;
import com.elmetra.cauth.bean.AccountBindParam;
import com.elmetra.cauth.bean.AccountUnBindJson;
import com.elmetra.cauth.bean.AccountUnBindParam;
import com.elmetra.cauth.bean.BindAccountInfo;
import com.elmetra.cauth.bean.MobileBindParam;
import com.elmetra.cauth.bean.UpdatePhoneBindDataParam;
import com.elmetra.cauth.models.ResponseJSON;
import com.elmetra.cauth.models.regist.AccountBindCheckJSON;
import com.elmetra.cauth.models.regist.GeetestPreprocessRspJSON;
import com.elmetra.cauth.models.regist.GeetestValidateRspJSON;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 当前账号的绑定信息、手机号绑定和极验; 用户 token 由 BaseRegClient 带上
 */
public interface IAccount {

    /**
     * The path has no leading slash, so it is appended to the base URL's path; a base of ".../v1/"
     * gives ".../v1/account/bind". The same path serves GetBindAccountHttp, which differs only by
     * using GET.
     */
    @POST("account/bind")
    Call<ResponseJSON<AccountBindJson>> BindAccountHttp(@Body AccountBindParam param);

    @GET("account/bind")
    Call<ResponseJSON<BindAccountInfo>> GetBindAccountHttp();

    @POST("account/unbind")
    Call<ResponseJSON<AccountUnBindJson>> UnBindAccountHttp(@Body AccountUnBindParam param);

    @POST("account/mobile/sms")
    Call<ResponseJSON<String>> GetSMSVerifyHttp(@Body MobileBindParam param);

    @POST("account/mobile")
    Call<ResponseJSON<AccountBindJson>> UpdatePhoneBindDataHttp(@Body UpdatePhoneBindDataParam param);

    @POST("account/mobile/check")
    Call<ResponseJSON<AccountBindCheckJSON>> CheckBindPhoneHttp(@Body AccountBindCheckParam param);

    /**
     * Query values are appended to the URL, and Retrofit leaves out any parameter whose argument
     * is null.
     */
    @GET("geetest/preprocess")
    Call<ResponseJSON<GeetestPreprocessRspJSON>> PreprocessGeetest(@Query("user_id") String user_id,
                                                                   @Query("client_type") String client_type);

    @FormUrlEncoded
    @POST("geetest/validate")
    Call<ResponseJSON<GeetestValidateRspJSON>> ValidateGeetest(@Field("user_id") String user_id,
                                                               @Field("client_type") String client_type,
                                                               @Field("success") Long success,
                                                               @Field("geetest_challenge") String geetest_challenge,
                                                               @Field("geetest_validate") String geetest_validate,
                                                               @Field("geetest_seccode") String geetest_seccode);
}
