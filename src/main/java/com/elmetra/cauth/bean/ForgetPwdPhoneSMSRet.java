/*
 * Same status and description pair as the other step results, with no behaviour.
 */
package com.elmetra.cauth.bean;

/**
 * 找回密码这一步的结果
 */
public class ForgetPwdPhoneSMSRet {
    public String status;
    public String description;
}
