/*
 * Plain result holder: a status string and a description string, with no logic.
 */
package com.elmetra.cauth.bean;

/**
 * 找回密码这一步的结果
 */
public class ForgetPwdPhoneResetRet {
    public String status;
    public String description;
}
