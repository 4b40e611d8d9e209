/*
 * Stand-in for com.sina.weibo.sdk.share.WbShareHandler (Sina Weibo SDK, not served).
 * Sharing through the installed Weibo app: a message with text or media is posted (reported as
 * success), an empty one fails. As the Weibo app does, it then returns to the sharing activity with
 * a new intent carrying "_weibo_resp_errcode" (0 ok, 1 cancel, 2 fail), on the main thread. The
 * outcome also reaches the caller through doResultIntent, from the result intent's code or, when
 * the intent carries none, from the last shareMessage.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private static final String ERRCODE = "_weibo_resp_errcode";
    private static final int OK = 0;
    private static final int CANCEL = 1;
    private static final int FAIL = 2;

    private final Activity activity;
    private boolean registered;
    /** outcome of the last shareMessage not yet handed to doResultIntent, or null */
    private Integer pending;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        boolean empty = message == null || (message.textObject == null && message.mediaObject == null);
        pending = !registered || empty ? FAIL : OK;
        final Intent result = new Intent(activity, activity.getClass());
        result.putExtra(ERRCODE, pending.intValue());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    new Instrumentation().callActivityOnNewIntent(activity, result);
                }
            }
        });
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        Integer code = data != null && data.hasExtra(ERRCODE) ? Integer.valueOf(data.getIntExtra(ERRCODE, FAIL)) : pending;
        pending = null;
        if (code == null || callback == null) {
            return;
        }
        if (code == OK) {
            callback.onWbShareSuccess();
        } else if (code == CANCEL) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
