/*
 * Stand-in for com.sina.weibo.sdk.auth.sso.SsoHandler (Sina Weibo SDK, not served).
 * Sign-in through the installed Weibo app: the stand-in app authorizes at once with its account
 * on this device (a uid it keeps, made on first use; the stand-in server's Weibo host makes the
 * profile on first sight) and a new access token valid for 30 days, and hands them to the
 * listener on the main thread. The SDK's own result route (request code 32973, see
 * authorizeCallBack) is therefore not used.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

import java.security.SecureRandom;

public class SsoHandler {
    private static final long TOKEN_MS = 30L * 24 * 3600 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(final WbAuthListener listener) {
        final Oauth2AccessToken token = new Oauth2AccessToken(accountUid(activity), newToken(),
                System.currentTimeMillis() + TOKEN_MS);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(token);
            }
        });
    }

    /** The answer already went to the listener in authorize; no result comes back by activity. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    /** The Weibo app's signed-in account on this device (10 digits, kept across starts). */
    private static String accountUid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.sina.weibo.standin", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(1000000000L + (RANDOM.nextLong() & Long.MAX_VALUE) % 9000000000L);
            prefs.edit().putString("uid", uid).commit();
        }
        return uid;
    }

    private static String newToken() {
        StringBuilder sb = new StringBuilder("2.00");
        for (int i = 0; i < 28; i++) {
            sb.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return sb.toString();
    }
}
