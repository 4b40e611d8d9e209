package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Stand-in for the getui push SDK's GTIntentService (com.igexin.sdk, not served): the app's
 * bridge service. Each start carries one SDK event (the codes of the SDK's broadcast API: 10001
 * message, 10002 client id, 10007 online state, 10008 service pid) and is handed to the matching
 * callback on the main thread; the service stops when its last start is handled.
 */
public abstract class GTIntentService extends Service {

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            switch (intent.getIntExtra("action", 0)) {
                case GtConnection.GET_MSG_DATA:
                    onReceiveMessageData(this, new GTTransmitMessage(intent.getStringExtra("taskid"),
                            intent.getStringExtra("messageid"), intent.getByteArrayExtra("payload")));
                    break;
                case GtConnection.GET_CLIENTID:
                    onReceiveClientId(this, intent.getStringExtra("clientid"));
                    break;
                case GtConnection.ONLINE_STATE:
                    onReceiveOnlineState(this, intent.getBooleanExtra("onlineState", false));
                    break;
                case GtConnection.SERVICE_PID:
                    onReceiveServicePid(this, intent.getIntExtra("pid", 0));
                    break;
                default:
                    break;
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
