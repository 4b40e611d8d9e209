/*
 * Stand-in for com.github.lzyzsd.jsbridge.CallBackFunction (lzyzsd JsBridge, not served): the
 * answer of a handler, sent back to the page.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
