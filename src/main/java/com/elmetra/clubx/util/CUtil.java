/*
 * Static helpers with no shared state: unit conversion, drawing a View into a bitmap, distance and
 * phone-number formatting and checks, cache directory creation and a guard that asks the current
 * user to bind a phone number. Some helpers read app-wide values from ElmetraApp, such as the
 * screen width and the cache directory paths. The bind guard reads the current user from
 * UserAction.
 */
package com.elmetra.clubx.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通用工具: 尺寸换算、截图、距离格式、手机号校验、缓存目录
 */
public class CUtil {

    /** 中国大陆手机号: 1 开头 11 位 */
    private static final Pattern CN_MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 其他地区: 5 到 15 位数字 */
    private static final Pattern OTHER_MOBILE = Pattern.compile("^\\d{5,15}$");

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.625 gives
        // 26.25 + 0.5 = 26.75, so 26 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 把 View 当前的样子画成位图 (用于分享); 尚未布局的 View 先按屏幕宽度测量
     */
    public static Bitmap convertViewToBitmap(View view) {
        // A view that has not been laid out is measured at the screen width with unbounded height,
        // so its full content height goes into the bitmap.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int width = ElmetraApp.getContext().getScreenWidth();
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Bitmap.createBitmap rejects a zero width or height, so both are raised to at least 1.
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Without a background the view would leave transparent pixels, so the bitmap is filled
        // with white first.
        if (view.getBackground() == null) {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 米转公里, 保留两位小数: 1234 -> "1.23"
     */
    public static String mToKm(double meters) {
        // Locale.US keeps a dot as the separator whatever the device language; 999 meters gives
        // "1.00".
        return String.format(Locale.US, "%.2f", meters / 1000d);
    }

    /**
     * 建立根目录、日志和图片缓存目录 (存储权限到手后调用)
     */
    public static void mkdir() {
        String[] dirs = {ElmetraApp.rootDir, ElmetraApp.logCacheDir, ElmetraApp.logStepCacheDir,
                ElmetraApp.imgCacheDir, ElmetraApp.imgGPSCacheDir};
        for (String dir : dirs) {
            // Paths that are not set are skipped; the result of mkdirs is not checked.
            if (dir == null) {
                continue;
            }
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    /**
     * 中国大陆手机号
     */
    public static boolean isMobile(String phone) {
        // The input is trimmed first, so surrounding spaces are ignored. The number must then be
        // 1, a digit from 3 to 9, and nine more digits.
        return phone != null && CN_MOBILE.matcher(phone.trim()).matches();
    }

    /**
     * areaCode 不带 "+": "86" 按大陆号码校验, 其他地区只要求 5 到 15 位数字
     */
    public static boolean isMobile(String areaCode, String phone) {
        if (phone == null) {
            return false;
        }
        // An empty area code is treated like 86 and checked with the mainland rule.
        if (TextUtils.isEmpty(areaCode) || "86".equals(areaCode.trim())) {
            return isMobile(phone);
        }
        return OTHER_MOBILE.matcher(phone.trim()).matches();
    }

    public static boolean isNumeric(String str) {
        // The pattern allows only the digits 0 to 9, so a sign, a decimal point or spaces fail;
        // null or an empty string returns false.
        return !TextUtils.isEmpty(str) && Pattern.compile("^\\d+$").matcher(str).matches();
    }

    /**
     * 系统状态栏高度 (px)
     */
    public static int getStatusHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no such dimension resource.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 星期几: Calendar.DAY_OF_WEEK, 1 是周日, 7 是周六
     */
    public static int getWeekOfDate(Date date) {
        // Uses the default time zone, so the same instant can give a different weekday on devices
        // set to other zones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 机型, 如 "Xiaomi MI 6"
     */
    public static String getPhoneModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * 当前用户没有绑定手机号时弹框引导去帐号绑定页 (结果以 requestCode 回到 activity), 返回 true,
     * 调用方应中止当前操作; 已绑定时返回 false
     */
    public static boolean showBindMobileDialog(final Activity activity, final int requestCode) {
        User user = UserAction.getInstance().getCurrentUserInfo();
        // A missing user is treated like an unbound one, so the dialog is shown.
        if (user != null && !TextUtils.isEmpty(user.getMobile())) {
            return false;
        }
        new DialogUtil(activity).createAlertDialog("为了帐号安全，请先绑定手机号", "去绑定", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // The bind screen is started by class name, and its result comes back to
                        // this activity with requestCode.
                        intent.setClassName(activity, "com.elmetra.clubx.biz.auth.BindAccountAct");
                        activity.startActivityForResult(intent, requestCode);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        return true;
    }
}
