/*
 * Wraps one Activity for runtime permission work. checkPermissions asks ContextCompat about each
 * permission, and requestPermissions hands the array to ActivityCompat. The tip methods show a
 * two-button DialogUtil dialog whose confirm button opens this app's system details page with
 * startActivityForResult. The activity therefore gets the same requestCode back in
 * onActivityResult and can re-check permissions there. The title and button labels come from the
 * uicore string resources via the wrapped activity.
 */
package com.elmetra.clubx.uicore.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.elmetra.clubx.uicore.R;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;

/**
 * 运行时权限: 检查、申请, 以及被拒绝后引导用户去系统设置页打开权限
 */
public class PermissionUtils {

    private Activity mActivity;

    public PermissionUtils(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 全部已授权时返回 true
     */
    public boolean checkPermissions(String[] permissions) {
        // Stops at the first permission that is not granted; an empty array returns true because
        // the loop never runs.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 结果回到 Activity (或 Fragment) 的 onRequestPermissionsResult(requestCode, ...)
     */
    public void requestPermissions(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(mActivity, permissions, requestCode);
    }

    /**
     * 缺少权限提示: "设置" 打开本应用的系统设置页, 返回时 onActivityResult 收到 requestCode;
     * "取消" 交给 cancelListener
     */
    public void showTips(int requestCode, DialogInterface.OnClickListener cancelListener) {
        // Passes the caller's cancel listener through unchanged, so the caller decides what
        // declining means.
        showSettingDialog(mActivity.getString(R.string.club_base_permission_tips), requestCode, cancelListener);
    }

    /**
     * 缺少定位权限的提示, 其余同 showTips
     */
    public void showGPSTips(Resources resources, int requestCode) {
        // Only the message is read from the given resources; the title and labels still come from
        // mActivity. The cancel listener is empty, so the caller gets no signal when the user
        // declines.
        showSettingDialog(resources.getString(R.string.club_base_permission_gps_tips), requestCode, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    private void showSettingDialog(String message, final int requestCode, DialogInterface.OnClickListener cancelListener) {
        new DialogUtil(mActivity).createAlertDialog(
                mActivity.getString(R.string.club_base_permission_title),
                message,
                mActivity.getString(R.string.club_base_setting),
                mActivity.getString(R.string.club_base_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings(requestCode);
                    }
                },
                cancelListener);
    }

    private void startAppSettings(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI selects this application's entry on the details settings screen.
        intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
        mActivity.startActivityForResult(intent, requestCode);
    }
}
