/*
 * Stand-in for com.tencent.connect.common.UIListenerManager (Tencent QQ open SDK, not served).
 * Routes the result of a QQ login/share activity (request codes 10100-10104) to the listener:
 * RESULT_CANCELED -> onCancel(); extra "key_error_code" != 0 -> onError(); else onComplete(JSON of
 * extra "key_response", or an empty object).
 */
package com.tencent.connect.common;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UIListenerManager {

    public static final int REQUEST_LOGIN = 10100;
    public static final int REQUEST_QZONE_SHARE = 10104;

    private static UIListenerManager instance;

    public static synchronized UIListenerManager getInstance() {
        if (instance == null) {
            instance = new UIListenerManager();
        }
        return instance;
    }

    /**
     * @return true when the result belonged to the QQ SDK and was delivered
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode < REQUEST_LOGIN || requestCode > REQUEST_QZONE_SHARE || listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            listener.onCancel();
            return true;
        }
        int errorCode = data.getIntExtra("key_error_code", 0);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra("key_error_msg"),
                    data.getStringExtra("key_error_detail")));
            return true;
        }
        String response = data.getStringExtra("key_response");
        try {
            listener.onComplete(response == null ? new JSONObject() : new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "json error", response));
        }
        return true;
    }
}
