package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the Xiaomi push SDK's MiPushClient (com.xiaomi.mipush.sdk, not served by any
 * registry). MIUI push is used where the phone has the system push service (package
 * com.xiaomi.xmsf); registerPush connects to the push host (system property clubx.push.url, the
 * stand-in server's push/ routes), which hands out the regId and then the messages sent to it
 * (see MiConnection). Without clubx.push.url nothing arrives.
 */
public class MiPushClient {
    private static MiConnection connection;

    private MiPushClient() {
    }

    public static boolean shouldUseMIUIPush(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.xiaomi.xmsf", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static synchronized void registerPush(Context context, String appID, String appToken) {
        String url = System.getProperty("clubx.push.url");
        if (url == null || (connection != null && connection.isAlive() && connection.url.equals(url))) {
            return;
        }
        connection = new MiConnection(context.getApplicationContext(), url, appID);
        connection.start();
    }
}
