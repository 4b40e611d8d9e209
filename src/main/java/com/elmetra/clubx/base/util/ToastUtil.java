/*
 * Shows short messages app-wide. Toasts go through the application context from BaseKit, so
 * callers need no Activity. A snackbar with a fixed blue background and white text can be shown on
 * a given view. The int overloads resolve a string resource first and hand it to the String
 * overloads.
 */
package com.elmetra.clubx.base.util;

import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetra.clubx.base.BaseKit;
import com.elmetra.clubx.base.R;

/**
 * 统一界面弹出Toast工具类
 *
 */
public class ToastUtil {


    public static void showToast(String str) {

        // Concatenating with "" turns a null str into the visible text "null".
        Toast.makeText(BaseKit.getApplication(), "" + str, Toast.LENGTH_SHORT).show();
    }



    public static void showToast(String str, int duration) {
        Toast.makeText(BaseKit.getApplication(), "" + str, duration).show();
    }



    public static void showToast(int strId) {
        // getString throws for an unknown resource id before any toast is made.
        String str = "" + BaseKit.getApplication().getResources().getString(strId);
        showToast(str);
    }


    public static void showToast(int strId, int duration) {
        String str = "" + BaseKit.getApplication().getResources().getString(strId);
        showToast(str, duration);
    }

    public static void showSnackBar(final View snackBarView, String message, int duration) {
        // Any exception while building, styling or showing the snackbar is swallowed, so nothing
        // appears and the caller is not told.
        try {
            Snackbar snackbar = Snackbar.make(snackBarView, message, duration);
            View view = snackbar.getView();
            view.setBackgroundColor(Color.parseColor("#00b9ff"));
            ((TextView) view.findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
            snackbar.show();
        } catch (Exception e) {
        }
    }


}
