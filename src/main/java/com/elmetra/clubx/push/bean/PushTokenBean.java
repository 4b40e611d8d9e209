/*
 * Platform and token pair that the receivers fill before registerDevices reads both.
 */
package com.elmetra.clubx.push.bean;

import com.elmetra.clubx.push.PushPlatform;

/**
 * TOKEN的bean,用于上传给服务器,厂商和token
 */
public class PushTokenBean {
    public PushPlatform platform;
    public String token;
}
