/*
 * Stand-in for com.github.lzyzsd.jsbridge.DefaultHandler (lzyzsd JsBridge, not served): answers a
 * message for a handler name nobody registered, as the library does.
 */
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}
