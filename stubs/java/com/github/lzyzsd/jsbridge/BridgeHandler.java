/*
 * Stand-in for com.github.lzyzsd.jsbridge.BridgeHandler (lzyzsd JsBridge, not served): a handler
 * the page calls by name through CBridgeWebView.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
