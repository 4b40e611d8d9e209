/*
 * Starts push registration with one SDK chosen per device: Xiaomi when MIUI push is usable, Huawei
 * when the brand is huawei, and Getui otherwise. Tokens come back later through platform
 * callbacks, not from regPush.
 */
package com.elmetra.clubx.push;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.push.service.GeTuiPushIntentService;
import com.elmetra.clubx.push.service.GeTuiPushService;
import com.huawei.android.pushagent.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

/**
 * 根据厂商与推送平台注册  调用平台sdk自动获取token
 */
public class PushRegister {
    private Context mContext;

    public PushRegister(Context context) {
        this.mContext=context;
    }
    public void regPush(){
        String TAG = "getui_log";
        LogUtil.i(TAG,"regPush");
        // If MIUI push applies but this is not the main process, nothing registers at all, because
        // the Huawei and Getui branches are skipped.
        if (MiPushClient.shouldUseMIUIPush(mContext)) {
            //小米
            if (shouldInit()) {
                MiPushClient.registerPush(mContext, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
            }
        }else if (Build.BRAND.toLowerCase().equals("huawei")){
            // The brand is compared after lowercasing, so both HUAWEI and Huawei match.
            PushManager.requestToken(mContext);
        }
        else{
            LogUtil.i(TAG,"registerPushIntentService");
            // Getui is initialized with GeTuiPushService before the intent service is registered;
            // both calls use the application context.
            com.igexin.sdk.PushManager.getInstance().initialize(mContext.getApplicationContext(), GeTuiPushService.class);
            com.igexin.sdk.PushManager.getInstance().registerPushIntentService(mContext.getApplicationContext(), GeTuiPushIntentService.class);
            LogUtil.i(TAG,"registerPushIntentService ok");
        }
    }
    /**
     * Returns true only for a running-process entry that has this pid and whose name equals the
     * package name, which is the default main process name. For example, a process named pkg:push
     * returns false.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = mContext.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
