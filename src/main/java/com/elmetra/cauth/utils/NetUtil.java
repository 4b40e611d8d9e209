/*
 * Static connectivity check that returns false instead of throwing.
 */
package com.elmetra.cauth.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

    /**
     * True when the active network is connected.
     */
    public static boolean isNetEnable(Context ctx) {
        // Any exception, such as a null ctx or a missing network-state permission, ends in false
        // rather than propagating.
        try {
            ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                // This is null when no network is active, which falls through to false.
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    return info.getState() == NetworkInfo.State.CONNECTED;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
}
