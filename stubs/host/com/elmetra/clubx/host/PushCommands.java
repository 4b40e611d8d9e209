package com.elmetra.clubx.host;

import android.app.Application;

import com.elmetra.clubx.base.database.action.SPaction;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The host's side of push messages. At start the phone's push SDK stand-ins (getui,
 * Xiaomi, Huawei under stubs/java) are pointed at the stand-in server's push hosts
 * (clubx.push.url). Start-command command:
 * <pre>
 * push &lt;payload&gt;   the club server sends a push message with this payload (a link such as
 *                  clubcodoon://club.fitclub.example/pks, or {"url": "..."}) to the signed-in
 *                  user's registered devices (POST push/send on the stand-in server); the SDK
 *                  delivers it to the app a moment later
 * </pre>
 * Not app logic.
 */
public final class PushCommands {

    private PushCommands() {
    }

    /** The push hosts are the stand-in server's /push/ routes. */
    public static void install(Application app) {
        System.setProperty("clubx.push.url", System.getProperty("clubx.ex.url") + "push/");
    }

    public static String run(String[] cmd) throws Exception {
        if (cmd.length < 2) {
            return "usage: push <payload>";
        }
        String payload = cmd[1] + (cmd.length > 2 ? " " + cmd[2] : "");
        String body = post("push/send", SPaction.getInstance().getString("user_token"),
                new JSONObject().put("payload", payload));
        if (body.startsWith("refused: ")) {
            return body;
        }
        // the SDK's connection picks the message up at once; give it that moment
        Thread.sleep(300);
        return "push sent to " + new JSONObject(body).getInt("sent") + " device(s)";
    }

    /**
     * POSTs JSON to a route of the stand-in club server (token: the signed-in user's, or null);
     * returns the answer's body, or "refused: " and the body of an error answer.
     */
    static String post(String route, String token, JSONObject json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("clubx.api.url") + route)
                .openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        OutputStream out = c.getOutputStream();
        out.write(json.toString().getBytes("UTF-8"));
        out.close();
        int status = c.getResponseCode();
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while (in != null && (n = in.read(buf)) > 0) {
            body.write(buf, 0, n);
        }
        return (status >= 400 ? "refused: " : "") + body.toString("UTF-8");
    }
}
