package com.elmetra.clubx.application;

/**
 * 俱乐部账号服务 (cauth) 分配给本应用的 key/secret, 启动时交给 ElmetraAuth
 */
public class InitService {

    public static final String CLUB_KEY = "clubx_android";
    public static final String CLUB_SECRET = "clubx_android_secret";
}
