/*
 * Share panel dialog that slides in from the bottom at full screen width and passes taps on its
 * share targets to a listener. The constructor sets the layout and places the window, then wires
 * the targets and the cancel button to onClick. onClick maps each view id to a listener method.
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
import com.elmetra.clubx.im.util.CommonUtil;

/**
 * 分享面板
 *
 */
public class ShareDialog extends Dialog implements View.OnClickListener{

    private OnShareItemClickListener mOnShareItemClickListener;

    public ShareDialog(Activity activity, OnShareItemClickListener onShareItemClickListener) {
        super(activity, R.style.club_base_dialog);
        // onClick calls the listener without a null check, so a non-null listener is required.
        this.mOnShareItemClickListener = onShareItemClickListener;
        setContentView(R.layout.dialog_share);
        setBottomOut();

        init();
    }

    private void init(){
        findViewById(R.id.wechat_ly).setOnClickListener(this);
        findViewById(R.id.timeline_ly).setOnClickListener(this);
        findViewById(R.id.weibo_ly).setOnClickListener(this);
        findViewById(R.id.qq_ly).setOnClickListener(this);
        findViewById(R.id.qzone_ly).setOnClickListener(this);
        findViewById(R.id.sms_ly).setOnClickListener(this);
        findViewById(R.id.email_ly).setOnClickListener(this);
        findViewById(R.id.link_ly).setOnClickListener(this);
        findViewById(R.id.qrcode_ly).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    private void setBottomOut() {
        Window window = getWindow();
        // Bottom-left gravity, zero x and y offsets and screen width together pin the panel to the
        // bottom edge; its height follows the content.
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        window.setWindowAnimations(R.style.slide_dialog);
        // The panel can be cancelled both by touching outside it and with the back key.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = CommonUtil.getScreenWidth(getContext());
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Each handled id calls exactly one listener method. Cancel closes the panel without
        // calling the listener, and a share choice does not close the panel here.
        switch(v.getId()){
            case R.id.wechat_ly:    //微信
                mOnShareItemClickListener.onWXClicked();
                break;
            case R.id.weibo_ly: //微博
                mOnShareItemClickListener.onWeiboClicked();
                break;
            case R.id.qq_ly: //QQ
                mOnShareItemClickListener.onQQClicked();
                break;
            case R.id.sms_ly://短信
                mOnShareItemClickListener.onSMSClicked();
                break;
            case R.id.timeline_ly://朋友圈
                mOnShareItemClickListener.onTimeLineClicked();
                break;
            case R.id.cancel:
                cancel();
                break;
        }
    }

    /**
     * Has one method for each share target that onClick handles; cancel has no method.
     */
    public interface OnShareItemClickListener{
        void onWXClicked();
        void onTimeLineClicked();
        void onWeiboClicked();
        void onQQClicked();
        void onSMSClicked();
    }
}
