package com.elmetra.clubx.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.lzyzsd.jsbridge.CBridgeWebView;

import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Host stand-in: the JavaScript of the web page on screen. Robolectric's WebView runs no script, so
 * the start command's
 * <pre>
 * js &lt;handler&gt; [json]   the page calls that bridge handler with that data ({} if none), as its
 *                       script does: a "yy://__QUEUE_MESSAGE__/" load the page's web view client
 *                       takes; prints what the handler answers to the page
 * js                    prints the last answer the page got (for handlers that answer later,
 *                       e.g. after a dialog or a picker)
 * </pre>
 * works on the bridge web view (CBridgeWebView) of the top screen. Not app logic.
 */
public final class WebPages {
    private static final String MESSAGE = "yy://__QUEUE_MESSAGE__/";
    private static final String ANSWER = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
    private static int calls;
    /**
     * The page each web view shows: a phone's getUrl() keeps it while scripts run, Robolectric's
     * takes each javascript: load (the bridge's answers).
     */
    private static final Map<WebView, String> pages = new WeakHashMap<>();

    private WebPages() {
    }

    public static String run(Activity top, String[] cmd) throws Exception {
        CBridgeWebView web = top == null ? null : find(top.getWindow().getDecorView());
        if (web == null) {
            return "no web page on screen";
        }
        if (cmd.length < 2) {
            String last = answer(shadowOf(web).getLastLoadedUrl(), null);
            return last == null ? "the page got no answer yet" : "last answer: " + last;
        }
        String url = web.getUrl();
        if (url != null && !url.startsWith("javascript:")) {
            pages.put(web, url);
        } else {
            ReflectionHelpers.setField(shadowOf(web), "originalUrl", pages.get(web));
        }
        String callbackId = "host_" + (++calls);
        JSONObject message = new JSONObject();
        message.put("handlerName", cmd[1]);
        message.put("data", cmd.length > 2 ? cmd[2] : "{}");
        message.put("callbackId", callbackId);
        WebViewClient client = web.getWebViewClient();
        client.shouldOverrideUrlLoading(web, MESSAGE + URLEncoder.encode(message.toString(), "UTF-8"));
        // a handler may answer from work it posts to the main thread
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String answer = answer(shadowOf(web).getLastLoadedUrl(), callbackId);
            if (answer != null) {
                return cmd[1] + " answered: " + answer;
            }
            Thread.sleep(50);
        }
        return cmd[1] + " gave no answer (yet)";
    }

    /** The responseData of a bridge answer loaded into the page, if it answers that call (any if null). */
    private static String answer(String loaded, String callbackId) throws Exception {
        if (loaded == null || !loaded.startsWith(ANSWER) || !loaded.endsWith("');")) {
            return null;
        }
        String quoted = loaded.substring(ANSWER.length(), loaded.length() - 3);
        StringBuilder js = new StringBuilder();
        for (int i = 0; i < quoted.length(); i++) {
            char c = quoted.charAt(i);
            js.append(c == '\\' && i + 1 < quoted.length() ? quoted.charAt(++i) : c);
        }
        JSONObject response = new JSONObject(js.toString());
        if (callbackId != null && !callbackId.equals(response.optString("responseId"))) {
            return null;
        }
        return response.optString("responseData");
    }

    private static CBridgeWebView find(View view) {
        if (view instanceof CBridgeWebView) {
            return (CBridgeWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CBridgeWebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
