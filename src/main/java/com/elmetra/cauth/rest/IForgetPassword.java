/*
 * Form-encoded POST endpoints whose replies all map to ResponseNJSON, which carries status and
 * description but no data. The three forget calls send mobile every time, and the reset call
 * repeats the code as well.
 */
package com.elmetra.cauth.rest;

import com.elmetra.cauth.models.ResponseNJSON;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 找回密码(短信验证码三步)和修改密码
 */
public interface IForgetPassword {

    @FormUrlEncoded
    @POST("password/forget/sms")
    Call<ResponseNJSON> ForgetPwdPhoneSMSHttp(@Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("password/forget/verify")
    Call<ResponseNJSON> ForgetPwdPhoneVerifyHttp(@Field("mobile") String mobile,
                                                 @Field("code") String code);

    @FormUrlEncoded
    @POST("password/forget/reset")
    Call<ResponseNJSON> ForgetPwdPhoneResetHttp(@Field("mobile") String mobile,
                                                @Field("code") String code,
                                                @Field("password") String password);

    /**
     * Takes the username and the old and new passwords as form fields and has no token parameter;
     * a bearer header is added only when the service comes from BaseRegClient.
     */
    @FormUrlEncoded
    @POST("password/change")
    Call<ResponseNJSON> ChangePassword(@Field("username") String username,
                                       @Field("old_password") String old_password,
                                       @Field("new_password") String new_password);
}
