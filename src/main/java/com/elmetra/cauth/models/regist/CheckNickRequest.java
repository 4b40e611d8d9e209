/*
 * One string that matches the keyword query parameter of IRegist.CheckNickHttp.
 */
package com.elmetra.cauth.models.regist;

/**
 * 昵称查重的参数
 */
public class CheckNickRequest {
    public String keyword;
}
