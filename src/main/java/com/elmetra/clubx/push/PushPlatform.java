/*
 * Push channels a device can register through; each constant carries the lowercase name that
 * registerDevices sends as push_platform.
 */
package com.elmetra.clubx.push;

/**
 * 推送平台，注册设备时随token一起上报
 */
public enum PushPlatform{

    XIAOMI("xiaomi"),
    HUAWEI("huawei"),
    GETUI("getui");
    private  String str;
    private PushPlatform(String str){
        this.str=str;
    }
    public String getStr(){
        return str;
    }
}
