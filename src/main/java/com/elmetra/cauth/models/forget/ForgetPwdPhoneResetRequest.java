/*
 * Same three strings as ForgetPwdPhoneResetReq, kept as a separate request model type.
 */
package com.elmetra.cauth.models.forget;

public class ForgetPwdPhoneResetRequest {
    public String mobile;
    public String code;
    public String password;
}
