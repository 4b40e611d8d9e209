/*
 * Hosts one web page in a WebView, reading the target URL, title and share flag from the launching
 * Intent extras. onCreate configures the WebView and seeds login cookies for club hosts. It then
 * sends the first load and every later in-page navigation through loadUrl, which adds an
 * access-token header only for club hosts. CommonChromeClient drives the progress bar and reports
 * page titles back through onWebTitle, which updates the toolbar. While the WebView has no back
 * history, the current page's title and a derived _share.html URL are kept as share data.
 */
package com.elmetra.clubx.im.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.db.action.UserAction;
import com.elmetra.clubx.im.util.CommonUtil;
import com.elmetra.clubx.im.view.CommonChromeClient;
import com.elmetra.clubx.model.bean.User;
import com.elmetra.clubx.util.LogUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * h5==web 的 activity 容器
 */

public class WebViewActivity extends BaseChatActivity implements CommonChromeClient.OnWebTitleListener
{
    private WebView             mWebView;
    private String              mUrl;
    private ProgressBar         mProgressBar;
    private String              mTitle;
    protected Context           mContext;
    private CommonChromeClient mCommonChromeClient;
    private Handler             mHandler   = new Handler();
    private boolean             isPageDown = false;
    /**
     * Share data describes the first page only: both are set only while the WebView cannot go
     * back.
     */
    private String              mShareTitle, mShareUrl;
    private boolean             isShare;

    /**
     * Writes a user_id cookie and a Bearer Authorization cookie for url, then persists them:
     * CookieSyncManager.sync below API 21, CookieManager.flush from 21 on. userInfo must be
     * non-null, since its id is read without a check.
     */
    public static void synCookies(Context context, String url, User userInfo)
    {
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        cookieManager.setCookie(url, "user_id=" + userInfo.getId());
        cookieManager.setCookie(url, "Authorization=Bearer " + ElmetraApp.getContext().getToken());
        if (Build.VERSION.SDK_INT < 21)
        {
            cookieSyncManager.sync();
        }
        else
        {
            cookieManager.flush();
        }
    }

    /**
     * Left empty, so the setTitle("") call in onCreate changes nothing; the toolbar title is set
     * from onWebTitle instead.
     */
    public void setTitle(String title)
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_common_web);
        Intent intent = getIntent();
        // getExtras() must be non-null; startActivity below always puts URL and TITLE, so intents
        // built there qualify.
        mUrl = intent.getExtras().getString("URL");

        mUrl = CommonUtil.formatURL(mUrl);

        mTitle = intent.getExtras().getString("TITLE", "");
        // startActivity never puts this extra, so isShare is false for pages opened that way.
        isShare = intent.getExtras().getBoolean("share");
        if (TextUtils.isEmpty(mTitle) && mUrl != null)
        {
            mTitle = mUrl.substring(mUrl.indexOf(':') + 3);
        }
        setTitle("");

        mWebView = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);

        //WebView加载web资源
        mWebView.setWebViewClient(new WebViewClient()
        {
            // Every link the page follows is loaded through loadUrl, so club hosts get the
            // access-token header on each navigation; returning true stops the WebView from also
            // loading the URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                loadUrl(view,url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                isPageDown = true;
            }
        });

        mWebView.setDownloadListener(new DownloadListener()
        {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to whatever app handles ACTION_VIEW for the URL instead of
                // being fetched inside the WebView.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        Map header = new HashMap<>();

        mWebView.requestFocus();
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);  //支持缩放
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Only for API 11 through 16; removeJavascriptInterface is available from API 11.
        if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17)
        {
            fixWebView();
        }

        User userInfo = UserAction.getInstance().getCurrentUserInfo();
        // Cookies are seeded only for a signed-in user and a club host, and before the first load
        // so that request already carries them.
        if (userInfo != null && isClubUrl(mUrl))
        {
            synCookies(this, mUrl, userInfo);
        }
        // With a null URL nothing loads and no chrome client is attached, so no progress or titles
        // arrive.
        if (mUrl != null)
        {
            loadUrl(mWebView, mUrl);
            mCommonChromeClient = new CommonChromeClient(this, mProgressBar);
            mWebView.setWebChromeClient(mCommonChromeClient);
            mCommonChromeClient.setOnWebTitleListener(this);
        }
        createShareUrl();
    }


    private void createShareUrl()
    {
        if (!mWebView.canGoBack())
        {
            if (mUrl != null)
            {
                // The split result is only logged; the share URL is built from indexOf below.
                String[] urlStr = mUrl.split("\\.html");
                if (urlStr.length >= 2)
                {
                    LogUtil.e("WebViewActivity", urlStr[0] + ",>>>>>" + urlStr[1]);
                }
                int htmlIndex = mUrl.indexOf(".html");
                if (htmlIndex >= 0)
                {
                    StringBuffer sBuffer = new StringBuffer();
                    sBuffer.append(mUrl.substring(0, htmlIndex));
                    sBuffer.append("_share.html");
                    mShareUrl = sBuffer.toString();
                }
                else
                {
                    mShareUrl = mUrl;
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void fixWebView()
    {
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back walks the WebView history first and closes the activity only when there is none;
        // the key is consumed either way.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            if (mWebView.canGoBack())
            {
                mWebView.goBack();
            }
            else
            {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWebTitle(String title)
    {
        mTitle = title;
        setToolbarTitle(title);
        // Only the first page's title becomes the share title, matching how mShareUrl is set.
        if (!mWebView.canGoBack())
        {
            mShareTitle = mTitle;
        }
    }

    /**
     * title may be null: Bundle.getString with a default returns "" for a stored null, so onCreate
     * then falls back to the URL-derived title.
     */
    public static void startActivity(Context context, String url, @Nullable String title)
    {
        Intent it = new Intent(context, WebViewActivity.class);
        it.putExtra("URL", url);
        it.putExtra("TITLE", title);
        context.startActivity(it);
    }

    private static boolean isClubUrl(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        return host.equals("club.clubapp.example") || host.endsWith(".club.clubapp.example")
                || host.equals("club-h5.clubapp.example") || host.endsWith(".club-h5.clubapp.example");
    }

    /**
     * The token is read on each call, so a refreshed token applies to the next navigation; with an
     * empty token a club URL loads without the header.
     */
    private void loadUrl(WebView webView, String url) {
        if (isClubUrl(url)) {
            Map<String, String> header = new HashMap<>();
            String token = ElmetraApp.getContext().getToken();
            if (!TextUtils.isEmpty(token)) {
                header.put("access-token", token);
                webView.loadUrl(url, header);
            } else {
                webView.loadUrl(url);
            }
        } else {
            webView.loadUrl(url);
        }
    }

}
