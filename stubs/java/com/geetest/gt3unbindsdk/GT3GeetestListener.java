/*
 * Stand-in for com.geetest.gt3unbindsdk.GT3GeetestListener (Geetest GT3 captcha SDK, not served):
 * the callbacks the captcha flow makes into the app.
 */
package com.geetest.gt3unbindsdk;

public abstract class GT3GeetestListener {

    /** The captcha could not run (message for the user). */
    public abstract void gt3DialogOnError(String error);

    /** The user solved the captcha: json {geetest_challenge, geetest_validate, geetest_seccode}. */
    public abstract void gt3GetDialogResult(boolean success, String json);

    /** true: the app makes the first API call itself (gtOnClick) and hands its answer to gtSetApi1Json. */
    public abstract boolean gt3SetIsCustom();

    /** The captcha was started (true) or closed (false). */
    public abstract void gtOnClick(boolean isClick);
}
