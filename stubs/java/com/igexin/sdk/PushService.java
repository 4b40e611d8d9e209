package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the getui push SDK's core service (com.igexin.sdk.PushService, not served): the
 * app declares a subclass and PushManager.initialize starts it; its start opens the SDK's
 * connection to the push host (see PushManager).
 */
public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushManager.getInstance().connect(this);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
