/*
 * Counts started activities through lifecycle callbacks to tell whether the app is in the
 * background. Only onActivityStarted and onActivityStopped change the count; every other callback
 * is empty.
 */
package com.elmetra.clubx.im.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 前后台判断: 统计已 start 未 stop 的 Activity 数, 为 0 即在后台.
 * 要由 Application 在 onCreate 里 registerActivityLifecycleCallbacks(getInstance()) 注册.
 */
public class ForegroundDetector implements Application.ActivityLifecycleCallbacks {

    /**
     * Created eagerly, so getInstance always returns the same object, and that object must be the
     * one registered.
     */
    private static ForegroundDetector Instance = new ForegroundDetector();
    private int refs;

    public static ForegroundDetector getInstance() {
        return Instance;
    }

    public boolean isBackground() {
        return refs == 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        refs++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Floored at zero, so a stop without a matching start, such as one arriving right after
        // registration, cannot make the count negative.
        if (refs > 0) {
            refs--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
