/*
 * Request body for changing the bound phone, with its verification code.
 */
package com.elmetra.cauth.bean;

public class UpdatePhoneBindDataParam {
    public String area_code = "86";
    public String code;
    public String mobile;
    public String password;
}
