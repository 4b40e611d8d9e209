package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

/**
 * Stand-in for the Xiaomi push SDK's PushMessageReceiver (com.xiaomi.mipush.sdk, not served): the
 * app's receiver for com.xiaomi.mipush.RECEIVE_MESSAGE; each broadcast of the SDK (MiConnection)
 * is handed to the matching callback.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    /**
     * No broadcast kind leads here, so this stub never calls it, while the real SDK delivers
     * pass-through messages to this callback.
     */
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra("kind");
        if ("command".equals(kind)) {
            MiPushCommandMessage result = new MiPushCommandMessage(intent.getStringExtra("command"),
                    Collections.singletonList(intent.getStringExtra("args")), intent.getLongExtra("result_code", -1));
            onCommandResult(context, result);
            if ("register".equals(result.getCommand())) {
                onReceiveRegisterResult(context, result);
            }
        } else if ("arrived".equals(kind)) {
            onNotificationMessageArrived(context, new MiPushMessage(intent.getStringExtra("content")));
        } else if ("clicked".equals(kind)) {
            onNotificationMessageClicked(context, new MiPushMessage(intent.getStringExtra("content")));
        }
    }
}
