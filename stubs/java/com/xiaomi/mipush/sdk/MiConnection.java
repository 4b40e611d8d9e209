package com.xiaomi.mipush.sdk;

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
 * Part of the Xiaomi push SDK stand-in: the connection to the push host (clubx.push.url). It
 * registers the app (POST register) for a regId, broadcasts the "register" command result to the
 * app's PushMessageReceiver, then waits for messages (GET messages) and broadcasts each as a
 * notification that arrives and is opened at once (the host has no notification shade). It ends
 * when the push host is gone.
 */
final class MiConnection extends Thread {
    static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    final String url;
    private final Context context;
    private final String appId;

    MiConnection(Context context, String url, String appId) {
        super("mipush");
        setDaemon(true);
        this.context = context;
        this.url = url;
        this.appId = appId;
    }

    @Override
    public void run() {
        try {
            String regId = call(url + "register", new JSONObject().put("platform", "xiaomi").put("app", appId))
                    .getString("token");
            send(new Intent(ACTION).putExtra("kind", "command").putExtra("command", "register")
                    .putExtra("args", regId).putExtra("result_code", 0L));
            while (true) {
                JSONArray messages = call(url + "messages?token=" + URLEncoder.encode(regId, "UTF-8"), null)
                        .getJSONArray("messages");
                for (int i = 0; i < messages.length(); i++) {
                    String content = messages.getJSONObject(i).getString("payload");
                    send(new Intent(ACTION).putExtra("kind", "arrived").putExtra("content", content));
                    send(new Intent(ACTION).putExtra("kind", "clicked").putExtra("content", content));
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
