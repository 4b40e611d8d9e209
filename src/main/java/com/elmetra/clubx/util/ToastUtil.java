/*
 * Shows short toasts through the application context, so no activity is needed, and shows
 * Snackbars recoloured to the app's blue with white text.
 */
package com.elmetra.clubx.util;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;

public class ToastUtil {

    public static void showToast(String str) {
        // Concatenating with "" turns a null argument into the text "null" instead of passing null
        // to makeText.
        Toast.makeText(ElmetraApp.getContext(), "" + str, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int str) {
        // The resource id is resolved through the application context and then shown via the
        // String overload.
        String text = "" + ElmetraApp.getContext().getResources().getString(str);
        showToast(text);
    }


    public static void showSnackBar(View view,String text,int length){
        Snackbar snackbar = Snackbar.make(view, text, length);
        View snackBarView = snackbar.getView();
        if(null != snackBarView) {
            snackBarView.setBackgroundColor(view.getResources().getColor(R.color.app_blue_color));
            // The message view is found by the design library's snackbar_text id so that its
            // colour can be changed.
            TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(view.getResources().getColor(R.color.white));
        }
        snackbar.show();
    }
}
