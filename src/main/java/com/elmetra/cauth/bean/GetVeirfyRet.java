/*
 * Public status and description strings, the same shape as the other result holders.
 */
package com.elmetra.cauth.bean;

/**
 * 获取验证码的结果
 */
public class GetVeirfyRet {
    public String status;
    public String description;
}
