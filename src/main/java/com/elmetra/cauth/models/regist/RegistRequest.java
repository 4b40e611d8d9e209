/*
 * Most fields are strings named like the form fields of IRegist.RegistHttp. ref and mobileverified
 * have no matching field there, and mobileverified is an int that defaults to 0.
 */
package com.elmetra.cauth.models.regist;

/**
 * 注册参数; 手机号放在 email 字段
 */
public class RegistRequest {
    public String nick;
    public String email;
    public String password;
    public String ref;
    public String portrait;
    public String area_code;
    public String source;
    public String verifyCode;
    public int mobileverified;
}
