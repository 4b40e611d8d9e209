/*
 * Six public strings for phone sign-up; none is validated or given a default in this class.
 */
package com.elmetra.cauth.bean;

/**
 * 手机号注册的入参
 */
public class RegistReq {
    public String phone;
    public String areaCode;
    public String verifyCode;
    public String password;
    public String portrait;
    public String nick;
}
