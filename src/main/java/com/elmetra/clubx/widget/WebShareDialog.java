/*
 * Bottom sheet for a web page with a row of share targets and a base row. The constructor pins the
 * window full width to the bottom edge and routes all six buttons to onClick, which calls the
 * matching OnShareItemClickListener method or cancels. hideBaseLayout and hideShareLayout each
 * hide one row and make the other visible; showAll makes both visible.
 */
package com.elmetra.clubx.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elmetra.clubx.R;

/**
 * 网页的分享面板(BaseCWebAct): 分享到微信、朋友圈、微博、QQ 一行, 基础菜单(短信)一行; 网页可以隐藏其中一行。
 */
public class WebShareDialog extends Dialog implements View.OnClickListener {

    private OnShareItemClickListener mOnShareItemClickListener;

    public WebShareDialog(Activity activity, OnShareItemClickListener onShareItemClickListener) {
        super(activity, R.style.club_base_dialog);
        this.mOnShareItemClickListener = onShareItemClickListener;
        setContentView(R.layout.dialog_web_share);
        Window window = getWindow();
        // This gravity, together with the MATCH_PARENT width set below, makes a full-width panel
        // along the bottom.
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        // Touching outside the panel cancels the dialog.
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Changes to lp only take effect once they are written back through setAttributes.
        window.setAttributes(lp);
        findViewById(R.id.wechat_ly).setOnClickListener(this);
        findViewById(R.id.timeline_ly).setOnClickListener(this);
        findViewById(R.id.weibo_ly).setOnClickListener(this);
        findViewById(R.id.qq_ly).setOnClickListener(this);
        findViewById(R.id.sms_ly).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    /** 隐藏基础菜单 */
    public void hideBaseLayout() {
        findViewById(R.id.web_base_layout).setVisibility(View.GONE);
        findViewById(R.id.web_share_layout).setVisibility(View.VISIBLE);
    }

    /** 隐藏分享菜单 */
    public void hideShareLayout() {
        findViewById(R.id.web_share_layout).setVisibility(View.GONE);
        findViewById(R.id.web_base_layout).setVisibility(View.VISIBLE);
    }

    public void showAll() {
        findViewById(R.id.web_share_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.web_base_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Share items call the listener without closing the dialog; only the cancel button closes
        // it, through cancel, so cancel listeners run. The listener must be non-null when an item
        // is tapped.
        switch (v.getId()) {
            case R.id.wechat_ly:
                mOnShareItemClickListener.onWXClicked();
                break;
            case R.id.timeline_ly:
                mOnShareItemClickListener.onTimeLineClicked();
                break;
            case R.id.weibo_ly:
                mOnShareItemClickListener.onWeiboClicked();
                break;
            case R.id.qq_ly:
                mOnShareItemClickListener.onQQClicked();
                break;
            case R.id.sms_ly:
                mOnShareItemClickListener.onSMSClicked();
                break;
            case R.id.cancel:
                cancel();
                break;
        }
    }

    /**
     * One method per share button; the dialog leaves the sharing itself to the implementer.
     */
    public interface OnShareItemClickListener {
        void onWXClicked();

        void onTimeLineClicked();

        void onWeiboClicked();

        void onQQClicked();

        void onSMSClicked();
    }
}
