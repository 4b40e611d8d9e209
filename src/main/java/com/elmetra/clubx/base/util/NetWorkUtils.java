/*
 * Reports connectivity from the active network: a yes or no, an int type, or a type name for web
 * pages. Each public method reads the active network on its own call, so results reflect the state
 * at that moment.
 */
package com.elmetra.clubx.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态工具
 */
public class NetWorkUtils {

    private static NetworkInfo getActiveNetwork(Context context) {
        // A null context means no network, so every public method then reports the not-connected
        // value.
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is also treated as no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * 当前是否有已连接的网络
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // An active network that is not yet connected counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * 已连接网络的类型 ConnectivityManager.TYPE_*(TYPE_MOBILE = 0, TYPE_WIFI = 1), 未连接返回 -1
     */
    public static int getConnectedType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info != null && info.isConnected()) {
            return info.getType();
        }
        // -1 matches no TYPE_* constant, so callers can tell it apart from a real type.
        return -1;
    }

    /**
     * 给网页(JS bridge)的网络类型: "wifi", "2g", "3g", "4g", "unknown", 未连接为 "none"
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Wi-Fi is checked first and never looks at the subtype.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Mobile generation is taken from the radio subtype; e.g. NETWORK_TYPE_HSPA gives
            // "3g".
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3g";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4g";
            }
        }
        // Reached for any other connection type, such as ethernet, and for any mobile subtype not
        // listed above.
        return "unknown";
    }
}
