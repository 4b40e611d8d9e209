/*
 * Stand-in for com.sina.weibo.sdk.share.WbShareCallback (Sina Weibo SDK, not served).
 */
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
