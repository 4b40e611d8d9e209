/*
 * Stand-in for com.github.lzyzsd.jsbridge.CBridgeWebViewClient (lzyzsd JsBridge, not served): takes
 * the page's "yy://__QUEUE_MESSAGE__/<message>" loads and hands the message to the CBridgeWebView.
 */
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class CBridgeWebViewClient extends WebViewClient {
    private final CBridgeWebView webView;

    public CBridgeWebViewClient(CBridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(CBridgeWebView.MESSAGE_PREFIX)) {
            try {
                webView.handleMessage(URLDecoder.decode(url.substring(CBridgeWebView.MESSAGE_PREFIX.length()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
