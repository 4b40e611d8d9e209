/*
 * Mobile and code strings, the same pair as ForgetPwdPhoneVerifyReq carries.
 */
package com.elmetra.cauth.models.forget;

public class ForgetPwdPhoneVerifyRequest {
    public String mobile;
    public String code;
}
