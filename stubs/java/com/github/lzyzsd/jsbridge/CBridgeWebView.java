/*
 * Stand-in for com.github.lzyzsd.jsbridge.CBridgeWebView (lzyzsd JsBridge, not served): a WebView
 * whose page and app exchange JSON messages. The page sends {"handlerName", "data", "callbackId"}
 * by loading "yy://__QUEUE_MESSAGE__/" + the URL-encoded message (CBridgeWebViewClient catches it);
 * the handler's answer goes back to the page as
 * WebViewJavascriptBridge._handleMessageFromNative({"responseId", "responseData"}).
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class CBridgeWebView extends WebView {
    static final String MESSAGE_PREFIX = "yy://__QUEUE_MESSAGE__/";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();

    public CBridgeWebView(Context context) {
        super(context);
    }

    public CBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Hands one page message (JSON text) to its handler; the answer goes back to the page. */
    public void handleMessage(String json) {
        final String callbackId;
        String handlerName;
        String data;
        try {
            JSONObject message = new JSONObject(json);
            callbackId = message.optString("callbackId", null);
            handlerName = message.optString("handlerName", null);
            data = message.optString("data", null);
        } catch (JSONException e) {
            return;
        }
        BridgeHandler handler = handlerName == null ? null : handlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler == null) {
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String responseData) {
                if (callbackId == null) {
                    return;
                }
                try {
                    JSONObject response = new JSONObject();
                    response.put("responseId", callbackId);
                    response.put("responseData", responseData);
                    String js = response.toString().replace("\\", "\\\\").replace("'", "\\'");
                    final String command = "javascript:WebViewJavascriptBridge._handleMessageFromNative('" + js + "');";
                    // the page is reached on the web view's (main) thread only: a phone's WebView
                    // throws when called from another
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        throw new IllegalStateException("A WebView method was called on thread '"
                                + Thread.currentThread().getName() + "'");
                    }
                    loadUrl(command);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
