/*
 * Receives the outcome of a model request: onSuccess is an empty hook for subclasses, while
 * onFailure routes errors by code. The logined_other_device code tears down the local session and
 * relaunches the app, and the -200 code schedules a no-network notice. The -100 code is dropped
 * silently, and any other code shows its detail as a toast. Failure handling locks on the
 * application context, and the static isDeal flag keeps the teardown from running twice.
 */
package com.elmetra.clubx.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.auth.LoginActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.db.action.DaySportsAction;
import com.elmetra.clubx.db.action.MinSportsAction;
import com.elmetra.clubx.db.action.PreferenceAction;
import com.elmetra.clubx.db.action.UserAction;
import com.elmetra.clubx.exception.AppManager;
import com.elmetra.clubx.model.bean.Error;
import com.elmetra.clubx.pedometer.PedometerObject;
import com.elmetra.clubx.pedometer.PedometerService;
import com.elmetra.clubx.util.ToastUtil;

public abstract class DataCallback<T> {
    public void onSuccess(T result) {

    }

    public void onFailure(Error error) {
        // A null error is ignored without any message.
        if (error == null) {
            return;
        }
        // Locking on the shared app context serialises failures that arrive together, so two
        // logout errors cannot both pass the isDeal check before it is set.
        synchronized (ElmetraApp.getContext()) {
            if ("logined_other_device".equals(error.getCode())) {
                dealAccountError(error);
            } else if ("-200".equals(error.getCode())) {
                checkNetError();
            } else if (!"-100".equals(error.getCode())) {
                ToastUtil.showToast(error.getDetail());
            }
        }
    }

    /**
     * Set once the account teardown has started; this class only ever sets it to true, so later
     * logout errors return at once.
     */
    public static boolean isDeal;

    //退出到登录页面
    private static void dealAccountError(Error error) {
        if (isDeal) {
            return;
        }
        final Activity activity = AppManager.getInstance().getCurrentAct();
        if (activity == null) {
            return;
        }
        if (activity instanceof LoginActivity) {
            return;
        }
        // Order matters here: the user id is read before UserAction.clean() and used to reset that
        // user's pedometer preferences before PreferenceAction.clean(). The step baseline goes to
        // 0 and the first-usage time goes to now.
        ClubCache.init().setMyClubs(null);
        String userID = UserAction.getInstance().getUserId();
        PreferenceAction.getInstance(userID).save(PedometerObject.LAST_RECORD_TIME, 0);
        PreferenceAction.getInstance(userID).save(PedometerObject.LAST_RECORD_COUNTER_STEPS, 0);
        PreferenceAction.getInstance(userID).save(PedometerObject.FIRST_USAGE_TIME, System.currentTimeMillis());
        PreferenceAction.getInstance(userID).save("current_user_id", "");
        PreferenceAction.clean();
        UserAction.clean();
        MinSportsAction.clean();
        DaySportsAction.clean();
        // The pedometer service is stopped and the connecter unbound, so nothing keeps recording
        // for the old account.
        Intent intentP = new Intent(activity, PedometerService.class);
        activity.stopService(intentP);
        if (ElmetraApp.getContext().getConnecter() != null) {
            ElmetraApp.getContext().getConnecter().unBindService();
        }
        // Relaunches the app's launch activity with CLEAR_TOP, passing isStartedHome and the
        // server's error detail as extras, then kills the app.
        Intent intent = activity.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isStartedHome", true);
        intent.putExtra("error", error.getDetail());
        activity.startActivity(intent);
        isDeal = true;
        AppManager.getInstance().killApp();
    }

    public static void checkNetError() {
        if (ElmetraApp.isNetWorkConnected) {
            return;
        }
        synchronized (ElmetraApp.getContext()) {
            // The no-arg Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one, such as the main thread. The notice appears 600 ms later,
            // against whichever activity is current at that moment.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Activity activity = ElmetraApp.getContext().getCurrentAct();
                    if (activity instanceof BaseActivity) {
                        showNetError();
                    } else {
                        ToastUtil.showToast(R.string.no_net);
                    }
                }
            }, 600);
        }
    }

    private static void showNetError() {
        final BaseActivity activity = (BaseActivity) ElmetraApp.getContext()
                .getCurrentAct();
        String errorDetail = ElmetraApp.getContext().getResources()
                .getString(R.string.no_net);
        // The Snackbar is anchored on the activity's getOtherView and given the app blue
        // background with white message and action text.
        final Snackbar snackbar = Snackbar.make(activity.getOtherView(),
                errorDetail, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        if (snackbarView != null) {
            snackbarView.setBackgroundColor(activity.getResources().getColor
                    (R.color.app_blue_color));
            ((TextView) snackbarView.findViewById(R.id.snackbar_text))
                    .setTextColor(activity.getResources().getColor(R.color.white));

            ((TextView) snackbarView.findViewById(R.id.snackbar_action))
                    .setTextColor(activity.getResources().getColor(R.color.white));
        }
        snackbar.setAction(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                // Opening Wi-Fi settings can throw if no activity handles that action, so the
                // error is only printed.
                try {
                    activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).show();
    }
}
