package com.elmetra.clubx.base.network.callback;

import android.app.Activity;
import android.content.Intent;

import com.elmetra.clubx.base.BaseKit;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.exception.AppManager;
import com.elmetra.clubx.base.util.ToastUtil;

/**
 * Base callback for requests. onFailure routes by error code: the two account codes go to
 * dealAccountError, "-200" broadcasts no-network, "-100" stays silent, and any other code toasts
 * the detail.
 */
public abstract class DataCallback<T> {
    public void onSuccess(T t) {}

    public void onFailure(Error error) {
        if (error == null) return;
        synchronized (BaseKit.getApplication()) {
            if ("logined_other_device".equals(error.getCode())
                    || "unauthorized".equals(error.getCode())) {
                dealAccountError(error);
            } else if ("-200".equals(error.getCode())) {
                checkNetError();
            } else if (!"-100".equals(error.getCode())){
                ToastUtil.showToast(error.getDetail());
            }
        }
    }

    /**
     * Static and only ever set to true in this class, once an account error is broadcast; later
     * ones just toast. An error that arrives while no activity is registered is not broadcast and
     * leaves it false.
     */
    public static boolean isDeal = false;

    public static void dealAccountError(Error error) {
        if (!isDeal) {
            Activity act = AppManager.getInstance().getCurrentAct();
            if (act != null) {
                isDeal = true;
                Intent intent = new Intent("on_account_error_action");
                intent.putExtra("error", error.getDetail());
                act.sendBroadcast(intent);
            }

        } else {
            ToastUtil.showToast(error.getDetail());
        }
    }

    /**
     * The broadcast is sent only when an activity is registered. Otherwise the error is dropped.
     */
    public static void checkNetError() {
        Activity act = AppManager.getInstance().getCurrentAct();
        if (act != null) {
            Intent intent = new Intent("elmetra_no_network");
            act.sendBroadcast(intent);
        }
    }
}
