/*
 * Stand-in for com.tencent.tauth.Tencent (Tencent QQ open SDK, not served).
 * No QQ app exists on this host: a share is reported to the listener as completed
 * ({"ret":0}); activity results are routed through UIListenerManager. A login is answered as the
 * installed QQ app answers it: with the QQ account signed in on this device (an openid the
 * stand-in app keeps, made on first use; the stand-in server's QQ host makes its profile on first
 * sight), a new access token and its lifetime, delivered to the login listener on the main thread.
 * Only the members the app calls (login, share and result routing).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.common.UIListenerManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class Tencent {
    /** seconds a QQ access token lasts (90 days) */
    private static final long EXPIRES_IN = 90L * 24 * 3600;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /**
     * Shares the bundle (title/targetUrl/imageUrl/summary or imageLocalUrl) and reports success.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener == null) {
            return;
        }
        try {
            JSONObject response = new JSONObject();
            response.put("ret", 0);
            listener.onComplete(response);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "json error", e.getMessage()));
        }
    }

    /**
     * Signs in with the QQ app: {"ret":0, "openid", "access_token", "expires_in"} to the listener.
     */
    public void login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", accountOpenid());
            response.put("access_token", hex(32));
            response.put("expires_in", String.valueOf(EXPIRES_IN));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    /** The QQ account signed in on this device, as an openid for this app id (kept across starts). */
    private String accountOpenid() {
        SharedPreferences prefs = context.getSharedPreferences("com.tencent.mobileqq.standin", Context.MODE_PRIVATE);
        String openid = prefs.getString("openid_" + appId, null);
        if (openid == null) {
            openid = hex(32).toUpperCase();
            prefs.edit().putString("openid_" + appId, openid).commit();
        }
        return openid;
    }

    private static String hex(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return sb.toString();
    }

    public void releaseResource() {
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return UIListenerManager.getInstance().onActivityResult(requestCode, resultCode, data, listener);
    }
}
