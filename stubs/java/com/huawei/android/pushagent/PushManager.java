package com.huawei.android.pushagent;

import android.content.Context;

/**
 * Stand-in for the Huawei push SDK's PushManager (com.huawei.android.pushagent, not served by any
 * registry). requestToken connects to the push host (system property clubx.push.url, the
 * stand-in server's push/ routes), which hands out the token and then the messages sent to it;
 * they reach the app's PushReceiver as broadcasts (see HwConnection). Without clubx.push.url
 * nothing arrives.
 */
public class PushManager {
    private static HwConnection connection;

    private PushManager() {
    }

    public static synchronized void requestToken(Context context) {
        String url = System.getProperty("clubx.push.url");
        if (url == null || (connection != null && connection.isAlive() && connection.url.equals(url))) {
            return;
        }
        connection = new HwConnection(context.getApplicationContext(), url);
        connection.start();
    }
}
