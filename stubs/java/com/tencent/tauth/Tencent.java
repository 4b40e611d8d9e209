/*
 * Stand-in for com.tencent.tauth.Tencent (Tencent QQ open SDK, not served).
 * No QQ app exists on this host: a share is reported to the listener as completed
 * ({"ret":0}); activity results are routed through UIListenerManager.
 * Only the members the app calls (share and result routing).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.common.UIListenerManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public String getAppId() {
        return appId;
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

    public void releaseResource() {
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return UIListenerManager.getInstance().onActivityResult(requestCode, resultCode, data, listener);
    }
}
