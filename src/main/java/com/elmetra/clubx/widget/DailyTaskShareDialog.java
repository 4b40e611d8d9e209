/*
 * Shows a card for one daily task with its title and bonus, plus share, points-mall and close
 * buttons. The share button builds a ShareDialog on first use and reuses it after that. It passes
 * the WX, timeline, QQ and Weibo choices on to the listener given at construction. While the
 * dialog is started it listens on EventBus, and a share result closes the share dialog with a
 * toast. getCardBitmap renders the card area so a caller can share it as a picture.
 */
package com.elmetra.clubx.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.DailyTask;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.common.WebActivity;
import com.elmetra.clubx.share.ShareResult;
import com.elmetra.clubx.util.CUtil;
import com.flurry.android.FlurryAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DailyTaskShareDialog extends Dialog implements View.OnClickListener {
    private OnShareItemListener onShareItemListener;
    private ShareDialog shareDialog;

    protected DailyTaskShareDialog() {
        super(null);
    }

    /**
     * The card of today's task (title, bonus); its share items go to the listener.
     */
    public DailyTaskShareDialog(Activity activity, DailyTask task, OnShareItemListener listener) {
        super(activity, R.style.club_base_dialog);
        // The owner activity is what ShareDialog is built with in onClick, so it must be set here.
        setOwnerActivity(activity);
        onShareItemListener = listener;
        // The content view must be set before the findViewById calls below, which would find
        // nothing without it.
        setContentView(R.layout.dialog_daily_task_share);
        ((TextView) findViewById(R.id.task_title_tv)).setText(task.getTitle());
        ((TextView) findViewById(R.id.task_bonus_tv)).setText("完成可得 " + task.getBonus() + " 积分");
        findViewById(R.id.share_iv).setOnClickListener(this);
        findViewById(R.id.mall_iv).setOnClickListener(this);
        findViewById(R.id.close_iv).setOnClickListener(this);
    }

    /**
     * The task card as a picture, for sharing.
     */
    public Bitmap getCardBitmap() {
        return CUtil.convertViewToBitmap(findViewById(R.id.task_card_ly));
    }

    // Share results arrive on EventBus while the card is on screen.
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // Unregistering before super.onStop pairs with the register in onStart, so a stopped
        // dialog gets no events and the next onStart can register again without EventBus rejecting
        // a duplicate.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareSuccess(ShareResult.Target target) {
        // Results that arrive before the share dialog exists are ignored; any ShareResult.Target
        // counts as success, whatever the platform.
        if (shareDialog != null) {
            shareDialog.cancel();
            FlurryAgent.logEvent("任务分享卡");
            ToastUtil.showToast("分享成功");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_iv:
                // Built once and kept, so later taps reopen the same share dialog.
                if (shareDialog == null)
                    shareDialog = new ShareDialog(getOwnerActivity(), new ShareDialog.OnShareItemClickListener() {
                        @Override
                        public void onWXClicked() {
                            // The listener is called without a null check, so it must be non-null
                            // once a share item is tapped.
                            onShareItemListener.onWXClicked();
                        }

                        @Override
                        public void onTimeLineClicked() {
                            onShareItemListener.onTimeLineClicked();
                        }

                        @Override
                        public void onSMSClicked() {

                        }

                        @Override
                        public void onQQClicked() {
                            onShareItemListener.onQQClicked();
                        }

                        @Override
                        public void onWeiboClicked() {
                            onShareItemListener.onWeiboClicked();
                        }
                    });
                shareDialog.show();
                break;
            case R.id.mall_iv:
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("title","我的积分");
                intent.putExtra("url","https://h5.example/user-bean/#/bean/gifts");
                getContext().startActivity(intent);
                break;
            case R.id.close_iv:
                // cancel rather than dismiss, so a cancel listener set by the caller also runs.
                cancel();
                break;
        }
    }

    public interface OnShareItemListener {
        void onWXClicked();

        void onTimeLineClicked();

        void onQQClicked();

        void onWeiboClicked();
    }
}
