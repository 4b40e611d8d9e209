/*
 * Pedometer helpers: a check for a hardware step counter, formatters that turn millisecond
 * timestamps into date strings, and a check for the early-morning hours.
 */
package com.elmetra.clubx.pedometer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Common {

    public static boolean isKitkatWithStepSensor(Context context) {
        // Require at least Android KitKat
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Check that the device supports the step counter sensor
        PackageManager packageManager = context.getPackageManager();
        // Both conditions must hold: API level 19 or later, and the step counter feature reported
        // by the package manager.
        return currentApiVersion >= 19
                && packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);
    }
    public static String get_YYMMDD_W_String(long time)
    {
        String result = null;
        result = DateUtil.format(new Date(time), "yyyy-MM-dd");
        return result;
    }
    public static String get_Ten_HHmm_String(long time)
    {
        // Rounds down to a 10-minute boundary (600,000 ms); a time 7 min 45 s past a boundary
        // loses 465,000 ms.
        long tentime = time - time%(10*60*1000);
        return DateUtil.format(new Date(tentime), "yyyyMMddHHmm");
    }
    public static String get_yMd2_String(long time)
    {
        String result = null;
        Date d = new Date(time);
        // Uses colons as date separators, unlike the dash formats elsewhere in this class.
        SimpleDateFormat times = new SimpleDateFormat("yyyy:MM:dd");
        result = times.format(d);
        return result;
    }


    public static String get_yMdHms_String(long time)
    {
        String result = null;
        Date d = new Date(time);
        SimpleDateFormat times = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        result = times.format(d);
        return result;
    }
    static public boolean isInTime() {
        Date time = new Date();
        SimpleDateFormat format = new SimpleDateFormat("HH");
        String step_time = format.format(time);
        int t = Integer.parseInt(step_time);
        // Hours 1 through 5 inclusive match, so 01:00 to 05:59 local time is true and 00:xx or
        // 06:00 is false.
        if (t>=1&&t<=5)
            return true;
        return false;
    }
}
