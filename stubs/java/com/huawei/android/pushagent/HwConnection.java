package com.huawei.android.pushagent;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Part of the Huawei push SDK stand-in: the connection to the push host (clubx.push.url). It
 * registers the app (POST register) for a token and broadcasts it (REGISTRATION), then waits for
 * messages (GET messages) and broadcasts each as a notification the user opens at once (the host
 * has no notification shade): event NOTIFICATION_OPENED with the message's key/value extras
 * ("pushMsg", a JSON array holding {"Payload": ...}) and its notification id. It ends when the
 * push host is gone.
 */
final class HwConnection extends Thread {
    static final String REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    static final String CLICK = "com.huawei.android.push.intent.CLICK";

    final String url;
    private final Context context;

    HwConnection(Context context, String url) {
        super("huawei-push");
        setDaemon(true);
        this.context = context;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            String token = call(url + "register", new JSONObject().put("platform", "huawei")
                    .put("app", context.getPackageName())).getString("token");
            send(new Intent(REGISTRATION).putExtra("device_token", token.getBytes("UTF-8"))
                    .putExtra("belongId", context.getPackageName()));
            int notifyId = 0;
            while (true) {
                JSONArray messages = call(url + "messages?token=" + URLEncoder.encode(token, "UTF-8"), null)
                        .getJSONArray("messages");
                for (int i = 0; i < messages.length(); i++) {
                    JSONArray extras = new JSONArray().put(new JSONObject()
                            .put("Payload", messages.getJSONObject(i).getString("payload")));
                    send(new Intent(CLICK).putExtra("event", PushReceiver.Event.NOTIFICATION_OPENED.name())
                            .putExtra("pushMsg", extras.toString()).putExtra("pushNotifyId", ++notifyId));
                }
            }
        } catch (Exception e) {
            // the push host is gone: the connection ends
        }
    }

    /** Broadcasts to the app's receivers on the main thread, as the push service does. */
    private void send(final Intent intent) {
        intent.setPackage(context.getPackageName());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        });
    }

    /** POSTs the JSON body (GET when null) and returns the JSON answer; a refusal throws. */
    private static JSONObject call(String address, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
        c.setReadTimeout(60000);
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            OutputStream out = c.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
        }
        if (c.getResponseCode() >= 400) {
            throw new IOException("push host refused: " + c.getResponseCode());
        }
        InputStream in = c.getInputStream();
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            all.write(buf, 0, n);
        }
        in.close();
        return new JSONObject(all.toString("UTF-8"));
    }
}
