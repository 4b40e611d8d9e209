/*
 * Stand-in for com.geetest.gt3unbindsdk.GT3GeetestUtils (Geetest GT3 captcha SDK, not served).
 * No captcha service or dialog exists on this host: the captcha counts as solved by the user.
 * getGeetest starts the check (gtOnClick(true) in custom mode, where the app fetches the
 * challenge itself); gtSetApi1Json takes that challenge and answers gt3GetDialogResult with the
 * challenge, a validate string derived from challenge and gt, and the seccode
 * ("<validate>|jordan"); gt3TestFinish / gt3CloseButton end the check (passed / failed).
 * Callbacks arrive on the main thread, as the SDK delivers them.
 */
package com.geetest.gt3unbindsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GT3GeetestUtils {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GT3GeetestListener listener;

    private GT3GeetestUtils(Context context) {
    }

    public static GT3GeetestUtils getInstance(Context context) {
        return new GT3GeetestUtils(context);
    }

    /** Prepares a new check: drops what an earlier one still had pending. */
    public void getISonto() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Starts a check. api1/api2 are the captcha URLs of the non-custom mode (unused here); in
     * custom mode the app is asked (gtOnClick) to fetch the challenge itself.
     */
    public void getGeetest(String api1, String api2, Object ref, GT3GeetestListener listener) {
        this.listener = listener;
        if (listener.gt3SetIsCustom()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (GT3GeetestUtils.this.listener != null) {
                        GT3GeetestUtils.this.listener.gtOnClick(true);
                    }
                }
            });
        }
    }

    /** The first API call's answer {success, challenge, gt, new_captcha}: the user solves it. */
    public void gtSetApi1Json(JSONObject api1) {
        final String challenge = api1.optString("challenge", "");
        String gt = api1.optString("gt", "");
        if (challenge.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.gt3DialogOnError("验证码加载失败");
                    }
                }
            });
            return;
        }
        final JSONObject result = new JSONObject();
        try {
            String validate = md5(challenge + gt);
            result.put("geetest_challenge", challenge);
            result.put("geetest_validate", validate);
            result.put("geetest_seccode", validate + "|jordan");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.gt3GetDialogResult(true, result.toString());
                }
            }
        });
    }

    /** The second API call accepted the result: the check is over (passed). */
    public void gt3TestFinish() {
        handler.removeCallbacksAndMessages(null);
    }

    /** The check failed or could not be made: it is over (failed). */
    public void gt3CloseButton() {
        handler.removeCallbacksAndMessages(null);
    }

    /** Touches outside the captcha dialog; there is no dialog here. */
    public void setDialogTouch(boolean touch) {
    }

    /** Ends the check: no more callbacks. */
    public void cancelUtils() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /** No dialog is shown, so there is nothing to lay out again. */
    public void changeDialogLayout() {
    }

    private void post(Runnable r) {
        handler.post(r);
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
