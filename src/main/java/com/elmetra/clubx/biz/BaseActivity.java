/*
 * Base screen for the app's activities. On create it registers with AppManager and listens for the
 * "elmetra_no_network" broadcast, which shows a no-network snackbar and refreshes
 * ElmetraApp.isNetWorkConnected; on destroy it undoes both. It forwards share outcomes: a Weibo
 * response code arriving through onNewIntent updates ShareTools, and every activity result goes to
 * UIListenerManager with QQShare.commonListener. checkNetError lets any caller re-check
 * connectivity and show the message on the activity AppManager reports as current, on that
 * activity's UI thread.
 */
package com.elmetra.clubx.biz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.exception.AppManager;
import com.elmetra.clubx.base.util.NetWorkUtils;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.share.QQShare;
import com.elmetra.clubx.share.ShareResult;
import com.elmetra.clubx.share.ShareTools;
import com.elmetra.clubx.uicore.BaseUIActivity;
import com.tencent.connect.common.UIListenerManager;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.android.ActivityEvent;

public class BaseActivity extends BaseUIActivity {

    /**
     * Set in onCreate, so it is null before super.onCreate returns.
     */
    public ElmetraApp app;
    private BroadcastReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = ElmetraApp.getContext();
        // Paired with removeActivity in onDestroy, so AppManager only tracks activities that have
        // not been destroyed.
        AppManager.getInstance().addActivity(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("elmetra_no_network");
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("elmetra_no_network".equals(intent.getAction())) {
                    showNetError();
                    ElmetraApp.isNetWorkConnected = NetWorkUtils.isNetworkConnected(ElmetraApp.getContext());
                }
            }
        };
        // Each live activity registers its own receiver, so one broadcast shows the snackbar in
        // every activity still registered. Registered this way it runs on the main thread.
        registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    public void setCustomTheme() {

        setTheme(R.style.AppBaseTheme);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Bundle extras = intent.getExtras();
        // Only extras carrying "_weibo_resp_errcode" count as a share response. A nonzero code is
        // ignored, so only success updates the share result.
        if (extras != null && extras.containsKey("_weibo_resp_errcode")) {
            int errorCode = extras.getInt("_weibo_resp_errcode");
            // 0 表示微博分享成功
            if (errorCode == 0) {
                ShareTools.updateShareResult(ShareResult.Target.WEIBO);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, whatever its request code, with the shared
        // QQShare.commonListener as the callback.
        UIListenerManager.getInstance().onActivityResult(requestCode, resultCode, data, QQShare.commonListener);
    }


    public void showToast(String str) {
        ToastUtil.showToast(str);
    }

    public void showToast(int str) {
        ToastUtil.showToast(getResources().getString(str));
    }


    public void checkNetError() {
        // The shared flag is refreshed on every call before the decision, even when no message
        // ends up shown.
        ElmetraApp.isNetWorkConnected = NetWorkUtils.isNetworkConnected(ElmetraApp.getContext());
        if (!ElmetraApp.isNetWorkConnected) {
            // Locking the application object serializes the lookup and scheduling across threads;
            // the message itself runs on the UI thread, possibly later.
            synchronized (ElmetraApp.getContext()) {
                final Activity currentAct = AppManager.getInstance().getCurrentAct();

                // A missing or finishing current activity can't host the message, so a plain toast
                // is shown instead.
                if (currentAct != null && !currentAct.isFinishing()) {
                    currentAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The snackbar is built on currentAct's view when it is a BaseActivity.
                            if (currentAct instanceof BaseActivity) {
                                ((BaseActivity) currentAct).showNetError();
                            } else {
                                ToastUtil.showToast(R.string.club_base_no_net);
                            }

                        }
                    });
                } else {
                    ToastUtil.showToast(R.string.club_base_no_net);
                }
            }

        }
    }

    /**
     * The snackbar is anchored on getOtherView() from BaseUIActivity. It is called from the
     * receiver on the main thread and from checkNetError through runOnUiThread.
     */
    private void showNetError() {
        String strId = ElmetraApp.getContext().getResources().getString(R.string.club_base_no_net);
        Snackbar snackbar = Snackbar.make(getOtherView(), strId, Snackbar.LENGTH_SHORT);
        View view = snackbar.getView();
        view.setBackgroundColor(getResources().getColor(R.color.club_base_app_blue_color));
        ((TextView) view.findViewById(R.id.snackbar_text)).setTextColor(getResources().getColor(R.color.club_base_white));
        ((TextView) view.findViewById(R.id.snackbar_action)).setTextColor(getResources().getColor(R.color.club_base_white));
        snackbar.show();
    }

    @Override
    public LifecycleTransformer getLifeCycle() {

        // Streams composed with this transformer are unsubscribed when the activity reaches
        // DESTROY.
        return this.bindUntilEvent(ActivityEvent.DESTROY);
    }


    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps the receiver from outliving the activity.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
