package com.igexin.sdk;

import android.content.Intent;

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
 * Part of the getui push SDK stand-in: the SDK's connection to the push host (clubx.push.url).
 * It registers the app (POST register) for a client id, then waits for messages (GET messages,
 * answered when one is sent to the client id) and hands each event to PushManager. It ends when
 * the push host is gone.
 */
final class GtConnection extends Thread {
    static final int GET_MSG_DATA = 10001;
    static final int GET_CLIENTID = 10002;
    static final int ONLINE_STATE = 10007;
    static final int SERVICE_PID = 10008;

    final String url;
    private final String app;
    volatile String clientId;

    GtConnection(String url, String app) {
        super("getui-push");
        setDaemon(true);
        this.url = url;
        this.app = app;
    }

    @Override
    public void run() {
        PushManager sdk = PushManager.getInstance();
        try {
            clientId = call(url + "register", new JSONObject().put("platform", "getui").put("app", app))
                    .getString("token");
            sdk.deliver(new Intent().putExtra("action", SERVICE_PID).putExtra("pid", android.os.Process.myPid()));
            sdk.deliver(new Intent().putExtra("action", GET_CLIENTID).putExtra("clientid", clientId));
            sdk.deliver(new Intent().putExtra("action", ONLINE_STATE).putExtra("onlineState", true));
            while (true) {
                JSONArray messages = call(url + "messages?token=" + URLEncoder.encode(clientId, "UTF-8"), null)
                        .getJSONArray("messages");
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject m = messages.getJSONObject(i);
                    sdk.deliver(new Intent().putExtra("action", GET_MSG_DATA)
                            .putExtra("taskid", m.getString("taskid"))
                            .putExtra("messageid", m.getString("messageid"))
                            .putExtra("payload", m.getString("payload").getBytes("UTF-8")));
                }
            }
        } catch (Exception e) {
            // the push host is gone: the connection ends
        }
    }

    /** POSTs the JSON body (GET when null) and returns the JSON answer; a refusal throws. */
    static JSONObject call(String address, JSONObject body) throws Exception {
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
