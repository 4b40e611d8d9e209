/*
 * Holds static sport-module state shared across classes. It also checks whether a service is
 * running by scanning the ActivityManager list of running services for an exact class name.
 */
package com.elmetra.clubx.gps;

import android.app.ActivityManager;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.elmetra.clubx.gps.pedometer.PedometerService;

import java.util.List;

/**
 * 运动模块的全局状态: 当前GPS精度, 最近一次定位, 以及各运动服务是否在运行
 */
public class Constans {

    /**
     * 最近一次GPS定位的精度(米), -1 表示没有信号
     */
    public static int GPSAccury = -1;

    /**
     * 最近一次定位点, 为空时 GpsService 用定位客户端的上次位置
     */
    public static AMapLocation location;

    /**
     * Matched as a plain string against the class names of running services.
     */
    private static final String BLE_SERVICE = "com.elmetra.clubx.biz.clubble.service.BLEService";

    /**
     * GPS定位服务是否在运行
     */
    public static boolean isServiceRunning(Context context) {
        return isRunning(context, GpsService.class.getName());
    }

    /**
     * 运动中的计步服务是否在运行
     */
    public static boolean isPedoServiceRunning(Context context) {
        return isRunning(context, PedometerService.class.getName());
    }

    /**
     * 手环蓝牙服务是否在运行
     */
    public static boolean isBLEServiceRunning(Context context) {
        return isRunning(context, BLE_SERVICE);
    }

    private static boolean isRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; on newer Android versions this call
        // returns only the calling app's own services.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                // The match is exact on the full class name; a null list or no match gives false.
                if (className.equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
