/*
 * Adds the light-status-bar flag to the activity's decor view while keeping the system UI flags
 * already set; it does nothing for a null activity.
 */
package com.elmetra.clubx.uicore;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏深色模式: 浅色状态栏背景上使用深色图标和文字 (API 23 起)
 */
public class StatusDarkUtil {

    public static void setDarkModel(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < 23) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
