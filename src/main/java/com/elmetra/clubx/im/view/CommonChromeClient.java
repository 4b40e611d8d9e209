/*
 * WebChromeClient that shows WebView load progress in a ProgressBar, turns JavaScript alerts into
 * toasts, and forwards each received page title to the hosting BaseActivity and an optional
 * OnWebTitleListener. WebViewActivity creates it with its progress bar and registers itself as the
 * title listener.
 */
package com.elmetra.clubx.im.view;

import android.content.Context;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.util.LogUtil;
import com.elmetra.clubx.util.ToastUtil;

public class CommonChromeClient extends WebChromeClient
{

    private BaseActivity  mContext;
    /**
     * Shown when the WebView reports progress 0. It grows by 2 on each such report and nothing in
     * this class resets it, so the first report shows 12 and the next 14.
     */
    private int           mFakeProgress       =10;
    private ProgressBar   mProgressBar;
    private OnWebTitleListener mOnWebTitleListener;

    public CommonChromeClient(Context context, ProgressBar progressBar)
    {
        // The context must be a BaseActivity; any other type throws ClassCastException here.
        mContext = (BaseActivity)context;
        mProgressBar = progressBar;
    }

    public void setOnWebTitleListener(OnWebTitleListener onWebTitleListener)
    {
        mOnWebTitleListener = onWebTitleListener;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result)
    {
        try
        {
            // Confirming releases the page's alert call at once, so the script continues while the
            // message shows as a toast. Returning true tells the WebView the alert is handled and
            // no dialog appears; false after an exception leaves the default handling in place.
            result.confirm();
            ToastUtil.showToast(message);
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (mContext != null) {
            mContext.setTitle(title);
        }
        if (mOnWebTitleListener != null) {
            mOnWebTitleListener.onWebTitle(title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
        try
        {
            if (mProgressBar != null)
            {
                LogUtil.i("web", "" + newProgress);
                // 100 hides the bar. Any other value shows it, with 0 replaced by the fake
                // progress so the bar moves before real progress arrives.
                if (newProgress == 100)
                {
                    mProgressBar.setVisibility(View.GONE);
                }
                else
                {
                    if (!mProgressBar.isShown())
                    {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    if (newProgress == 0)
                    {
                        mFakeProgress+=2;
                        mProgressBar.setProgress(mFakeProgress);
                    }
                    else
                    {
                        mProgressBar.setProgress(newProgress);
                    }
                }
            }
        }
        catch (Exception e)
        {
            LogUtil.e("CommonChromeClient",e.getLocalizedMessage());
        }

        super.onProgressChanged(view, newProgress);
    }

    public interface OnWebTitleListener
    {
        public void onWebTitle(String title);
    }
}
