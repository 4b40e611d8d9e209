/*
 * Status and description strings only; unlike the login results, it carries no token.
 */
package com.elmetra.cauth.bean;

/**
 * 注册结果
 */
public class RegistRet {
    public String status;
    public String description;
}
