package com.elmetra.clubx.gps.utils;

import android.Manifest;

/**
 * 运动模块常量
 */
public class Constant {

    /**
     * 开始户外运动前必须授予的定位权限
     */
    public static final String[] mustGPSPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
}
