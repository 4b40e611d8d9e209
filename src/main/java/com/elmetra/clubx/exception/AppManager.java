/*
 * Keeps process-wide lists of activities and services so the app can find the topmost activity and
 * shut everything down. addActivity appends without duplicates and removeActivity drops an entry,
 * so the last element is the most recently added activity still listed. killApp finishes each
 * listed activity, stops each listed service, then ends the process.
 */
package com.elmetra.clubx.exception;

import android.app.Activity;
import android.app.Service;

import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.util.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 *
 */
public class AppManager {

    private AppManager() {}

    private static AppManager INSTANCE;

    /**
     * 单一实例
     */
    public static AppManager getInstance() {
        // Created on first call and reused after.
        if (INSTANCE == null) {
            INSTANCE = new AppManager();
        }
        return INSTANCE;
    }

    /**
     * Activity 堆栈
     */
    public List<BaseActivity> activitys = new CopyOnWriteArrayList<>();
    /**
     * Copy-on-write lists let the loops in killApp iterate over a snapshot, so removals during
     * iteration don't throw ConcurrentModificationException.
     */
    private List<Service> services = new CopyOnWriteArrayList<>();

    public BaseActivity getCurrentAct() {
        BaseActivity activity = null;

        // Null for an empty list; otherwise the last added entry.
        if (!(activitys == null || activitys.size() == 0)) {
            int size = activitys.size();
            activity = activitys.get(size - 1);
        }
        return activity;
    }

    /**
     * 结束所有Activity和Service并退出应用
     */
    public void killApp() {
        LogUtil.e("ss", "activity size: " + activitys.size());
        for (Activity acty : activitys) {
            LogUtil.e("ss", "activity name: " + acty.getClass().getName());
            // Skips activities already finishing, so finish() isn't called on them again.
            if (acty != null && !acty.isFinishing()) {
                acty.finish();
            }
        }

        LogUtil.e("ss", "service size: " + services.size());
        //结束 service
        for (Service service : services) {
            LogUtil.e("ss", "service name: " + service.getClass().getName());
            service.stopSelf();
        }
        // Terminates the JVM with status 0 once the finish and stop requests have been issued.
        System.exit(0);
        INSTANCE = null;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(BaseActivity activity) {
        // The contains check keeps each activity listed at most once, so a repeated add doesn't
        // move it to the top.
        if (!activitys.contains(activity)) {
            activitys.add(activity);
        }
    }

    /*Remove an Activity when it onDestroy*/
    public void removeActivity(Activity activity) {
        try {
            // remove returns false when the activity was never added; the flag and remaining size
            // are logged.
            boolean flag = activitys.remove(activity);
            LogUtil.e("remove", "flag: " + flag + " , size: " + activitys.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
