/*
 * A single static lookup; a null context throws NullPointerException at the getPackageName call.
 */
package com.elmetra.cauth.utils;

import android.content.Context;

/**
 * 注册来源等配置
 */
public class ConfigManager {

    /**
     * 注册时的来源标记(ref = "android:" + 它), 取应用包名.
     */
    public static String getAppSource(Context context) {
        return context.getPackageName();
    }
}
