package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Stand-in for the getui push SDK's PushManager (com.igexin.sdk, not served by any registry).
 * initialize starts the app's PushService, whose start opens the SDK's connection to the push
 * host: the host hands out the client id and then the messages sent to it; each reaches the
 * registered GTIntentService (onReceiveClientId, onReceiveMessageData). The push host is the one
 * the system property clubx.push.url names (the stand-in server's push/ routes); without it the
 * phone has no route to the push host and nothing arrives.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private Class<?> intentService;
    private GtConnection connection;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the SDK's core service, the app's subclass of PushService. */
    public synchronized void initialize(Context context, Class<?> userServiceName) {
        this.context = context.getApplicationContext();
        this.context.startService(new Intent(this.context, userServiceName));
    }

    /** The app's GTIntentService gets the client id (again, if known) and all later messages. */
    public synchronized void registerPushIntentService(Context context, Class<?> userIntentService) {
        this.context = context.getApplicationContext();
        this.intentService = userIntentService;
        if (connection != null && connection.isAlive() && connection.clientId != null
                && connection.url.equals(System.getProperty("clubx.push.url"))) {
            deliver(new Intent().putExtra("action", GtConnection.GET_CLIENTID).putExtra("clientid", connection.clientId));
        }
    }

    /** Reports what the app did with a message (e.g. 90001, received) to the push host. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        final GtConnection c = connection;
        if (c == null || taskId == null || messageId == null) {
            return false;
        }
        final JSONObject body = new JSONObject();
        try {
            body.put("token", c.clientId).put("taskid", taskId).put("messageid", messageId).put("action", actionId);
        } catch (org.json.JSONException e) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GtConnection.call(c.url + "feedback", body);
                } catch (Exception e) {
                    // the push host is gone: the feedback is lost
                }
            }
        }, "getui-feedback").start();
        return true;
    }

    /** PushService started: opens the connection unless one to the same push host runs. */
    synchronized void connect(Service service) {
        String url = System.getProperty("clubx.push.url");
        if (url == null || (connection != null && connection.isAlive() && connection.url.equals(url))) {
            return;
        }
        if (context == null) {
            context = service.getApplicationContext();
        }
        connection = new GtConnection(url, context.getPackageName());
        connection.start();
    }

    /** Hands one SDK event to the app's GTIntentService on the main thread. */
    void deliver(final Intent event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Context c;
                Class<?> target;
                synchronized (PushManager.this) {
                    c = context;
                    target = intentService;
                }
                if (c != null && target != null) {
                    c.startService(new Intent(event).setClass(c, target));
                }
            }
        });
    }
}
