/*
 * Static helpers for the IM module. They cache the app's version name, read screen metrics and
 * build time strings for chat messages. The two chat date patterns are built once, when the class
 * loads, from localized day and year suffixes, so ElmetraApp's context must already exist by then.
 * isOneYearAgo and isSameDay compare a timestamp with the current clock, and a caller can use them
 * to choose among the three formatters.
 */
package com.elmetra.clubx.im.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.util.log.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtil {
    public static String TIME_US_FORMAT = "HH:mm";

    static {
        // The fields below are declared without initializers, so the values set here in the static
        // block are not overwritten when those declarations are reached.
        CHAT_DATA_FORMAT_1DAY = "MMM d" + ElmetraApp.getContext().getString(R.string.date_day) + " HH:mm";
        CHAT_DATA_FORMAT_1YEAR = "MMM d" + ElmetraApp.getContext().getString(R.string.date_day) + ", yyyy" +
                ElmetraApp.getContext().getString(R.string.date_year) + "  HH:mm";
    }

    //聊天消息的时间格式：月 日 时:分
    public static String CHAT_DATA_FORMAT_1DAY;
    //聊天消息的时间格式（跨年）：月 日, 年 时:分
    public static String CHAT_DATA_FORMAT_1YEAR;
    private static String cVersion;

    /**
     * 获得本地客户版本号
     */
    public static String getVersion(Context context) {
        try {
            // The cache is filled only when a non-empty version name was read, so an empty or null
            // name makes every later call query the package manager again.
            if (!TextUtils.isEmpty(cVersion)) {
                return cVersion;
            }
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            LogUtil.d("version", "当前版本号：" + pi.versionName);
            cVersion = pi.versionName;
            return cVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A failed lookup returns an empty string, never null, and is not cached.
            return "";
        }
    }

    /**
     * 获得屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.widthPixels;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * 365 days of 86,400,000 ms each gives 31,536,000,000 ms, with no leap-day allowance.
     */
    private static final long ONE_YEAR = 24L * 3600 * 365 * 1000;// 一年(毫秒单位)

    /**
     * @param time 格式为毫秒时间戳
     * @return 是否超过1年
     */
    public static boolean isOneYearAgo(long time) {
        long now = System.currentTimeMillis();
        // A timestamp in the future gives a negative difference and so reports false.
        return (now - time) > ONE_YEAR;
    }

    public static boolean isSameDay(long time) {
        long now = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

        // Calendar days are compared as strings in the default time zone, so 23:59 and 00:01 two
        // minutes later count as different days.
        return format.format(now).equals(format.format(time));
    }



    /**
     * @param time 格式为毫秒时间戳
     * @return 格式化后以时间表示的日期格式
     */
    public static String formatDateTime(long time) {
        // A new formatter is made on every call, so no formatter state is shared between callers.
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_US_FORMAT);
        return sdf.format(new Date(time));
    }

    /**
     * @param time 格式为毫秒时间戳
     * @return 格式化后以时间表示的日期格式
     */
    public static String formatDateTimefor1DAY(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(CHAT_DATA_FORMAT_1DAY);
        return sdf.format(new Date(time));
    }

    /**
     * @param time 格式为毫秒时间戳
     * @return 格式化后以时间表示的日期格式
     */
    public static String formatDateTimefor1YEAR(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(CHAT_DATA_FORMAT_1YEAR);
        return sdf.format(new Date(time));
    }
}
