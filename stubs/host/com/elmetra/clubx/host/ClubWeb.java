package com.elmetra.clubx.host;

import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.database.action.UserAction;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the club service's web pages outside the app, where a club's super manager buys a
 * VIP term (the app only shows the lock, common/vip_lock). Start-command command:
 * <pre>
 * vip [days]     the signed-in super manager buys a VIP term of that many days (30) for the
 *                current club (POST club/{club_id}/vip on the stand-in server)
 * </pre>
 * The app sees the new term the next time it asks for the lock (e.g. at its next start or when
 * the network comes back). Not app logic.
 */
public final class ClubWeb {
    private ClubWeb() {
    }

    public static String run(String[] cmd) throws Exception {
        int days = cmd.length > 1 ? Integer.parseInt(cmd[1].trim()) : 30;
        int clubId = UserAction.getInstance().getCurrentClubId();
        if (clubId <= 0) {
            return "no current club";
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("clubx.api.url") + "club/" + clubId + "/vip")
                .openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "Bearer " + SPaction.getInstance().getString("user_token"));
        OutputStream out = c.getOutputStream();
        out.write(("{\"days\":" + days + "}").getBytes("UTF-8"));
        out.close();
        int status = c.getResponseCode();
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while (in != null && (n = in.read(buf)) > 0) {
            body.write(buf, 0, n);
        }
        return status < 400 ? "VIP bought for club " + clubId + " (" + days + " days)"
                : "refused: " + body.toString("UTF-8");
    }
}
