/*
 * Mobile and area_code, the same two form fields that IRegist.GetVerifyHttp posts.
 */
package com.elmetra.cauth.models.regist;

/**
 * 发送短信验证码的参数
 */
public class GetVerifyRequest {
    public String mobile;
    public String area_code;
}
