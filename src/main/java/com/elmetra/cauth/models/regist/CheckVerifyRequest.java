/*
 * The fields match the three form fields of IRegist.CheckVerifyHttp, including the snake_case
 * area_code.
 */
package com.elmetra.cauth.models.regist;

/**
 * 校验短信验证码的参数
 */
public class CheckVerifyRequest {
    public String mobile;
    public String area_code;
    public String code;
}
