/*
 * Builds the app's dialogs from the one Context held in mContext: full-width bottom sheets that
 * slide in, a confirm/cancel alert, an hour picker on a wheel, and an album-or-camera chooser. The
 * list dialogs, the hour picker and createBottonOutDialog each set their content first and then
 * call setBottomOut for the shared window setup. List content is built row by row by
 * createListView, which passes the tapped row's index to a DialogItemClickListener. The alert
 * overloads all lead into the six-argument version, which is the only builder that shows its own
 * dialog; the others return it unshown.
 */
package com.elmetra.clubx.uicore.widget.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.uicore.R;
import com.elmetra.clubx.uicore.util.PermissionUtils;
import com.elmetra.clubx.uicore.widget.WheelView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DialogUtil {

    /**
     * Context used for every inflation, string lookup and dialog built by the instance methods;
     * the static helpers take their own Context instead.
     */
    public Context mContext;


    public DialogUtil(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Bottom-sheet list with no header; the listener receives the 0-based index of the tapped
     * string in argument order, and the dialog then cancels itself.
     */
    public Dialog createListDialog(DialogItemClickListener listener, String... string) {
        Dialog dialog = new Dialog(mContext, R.style.club_base_dialog);
        dialog.setContentView(this.createListView(dialog, listener, string));
        setBottomOut(dialog);
        return dialog;
    }
    /**
     * A non-null title appears as an extra row above the items, and that row is not counted in the
     * indices the listener receives.
     */
    public Dialog createListDialog(String title, DialogItemClickListener listener, String... string) {
        Dialog dialog = new Dialog(mContext, R.style.club_base_dialog);
        dialog.setContentView(this.createListView(dialog, listener, title, string));
        setBottomOut(dialog);
        return dialog;
    }

    /**
     * Because the cancel listener is null, the alert gets no negative button; the positive button
     * still closes the dialog even with a null listener.
     */
    public Dialog createAlertDialog(String message) {
        return createAlertDialog(message, null, null);
    }

    public Dialog createAlertDialog(String message, DialogInterface.OnClickListener listener) {
        return createAlertDialog(message, listener, null);
    }

    /**
     * Fills in the localized alert title, confirm label and cancel label; the cancel button
     * appears only if cancel is non-null.
     */
    public Dialog createAlertDialog(String message, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener cancel) {
        return createAlertDialog(
                mContext.getString(R.string.club_base_alert),
                message,
                mContext.getString(R.string.club_base_confirm),
                mContext.getString(R.string.club_base_cancel),
                listener,
                cancel);
    }

    /**
     * A null title makes the six-argument overload fall back to the localized alert title.
     */
    public Dialog createAlertDialog(String message, String yesBtn, String cancelBtn, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener cancel) {
        return createAlertDialog(null,message, yesBtn, cancelBtn, listener, cancel);
    }

    /**
     * Builds, shows and returns the alert, which a tap outside cannot dismiss. The width is
     * applied after show() so it lands on a window whose attributes are in place; at density 2.0
     * the 300 dp width becomes 600 px through dip2px. A null or empty title is replaced by the
     * default alert title.
     */
    public AlertDialog createAlertDialog(String title,String message, String yesBtn, String cancelBtn, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Alert_Dialog);
        builder.setTitle(TextUtils.isEmpty(title) ? mContext.getString(R.string.club_base_alert) : title);
        builder.setMessage(message);
        builder.setPositiveButton(yesBtn, listener);
        if (cancel != null)
            builder.setNegativeButton(cancelBtn, cancel);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = DialogUtil.dip2px(mContext, 300);
        dialog.getWindow().setAttributes(params);

        return dialog;
    }
    /**
     * Hour picker offering 1 to 11. Each value's row is value minus 1, so 5 selects position 4;
     * any value outside 1..11 leaves position 0, the row for 1. Confirm parses the selected text
     * back to an int for the listener and dismisses; cancel only dismisses. The returned dialog is
     * not shown.
     */
    public Dialog createHourDialog(int defaultVlue, GoalItemSelectedListener listener) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_goal_selector, null);
        // A fresh DialogUtil on the same Context gives the inflated view the full-width
        // bottom-sheet window setup.
        final Dialog dialog = new DialogUtil(mContext).createBottonOutDialog(view);
        List<String> items = new ArrayList<>();
        int defaultPosition=0;
        for (int i = 1; i < 12; i++) {
            items.add(i + "");
            if(i==defaultVlue){
                defaultPosition=i-1;
            }
        }
        WheelView wheelView = (WheelView) view.findViewById(R.id.goal_wheel);
        wheelView.setItems(items);
        wheelView.setSeletion(defaultPosition);
        (view.findViewById(R.id.goal_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items are decimal strings built from i, so the selected text parses back to the
                // hour number.
                listener.onGoalSelected(Integer.parseInt(wheelView.getSeletedItem()));
                dialog.dismiss();
            }
        });
        (view.findViewById(R.id.goal_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Two-row chooser. Row 0 (album) starts clas with key mapped to mode under request code
     * request. Row 1 (camera) checks the CAMERA permission first: if it is granted, the capture
     * writes into cameraFile under request code 2048; if not, PermissionUtils shows its tips with
     * a listener that does nothing.
     */
    public Dialog createAlbumDialog(final Activity activity, final File cameraFile, final String key, final int mode, final Class clas,final int request) {
        return createListDialog(new DialogUtil.DialogItemClickListener() {
                    public void itemClicked(int i) {
                        if (i == 0) {
                            Intent intent = new Intent(mContext, clas);
                            intent.putExtra(key,mode);
                            activity.startActivityForResult(intent,request);
                        } else {
                             PermissionUtils permissionUtils=new PermissionUtils(activity);
                             if(permissionUtils.checkPermissions(new String[]{Manifest.permission.CAMERA})){
                                 if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                                     Intent imageCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                     imageCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                                     activity.startActivityForResult(imageCapture, 2048);
                                 } else {
                                     showCameraActionN(cameraFile, activity);
                                 }
                             }else{
                                 permissionUtils.showTips(0, new DialogInterface.OnClickListener() {
                                     @Override
                                     public void onClick(DialogInterface dialog, int which) {}
                                 });
                             }
                        }
                    }
                },activity.getString(R.string.club_base_album),activity.getString(R.string.club_base_camera));
    }

    /**
     * Gives the camera a content Uri for the file through the FileProvider under the authority
     * string here. That authority must match the provider declared in the manifest, or
     * getUriForFile throws. The result arrives in the Activity under request code 2048.
     */
    public void showCameraActionN(File  viewImgTempFile,Activity context) {
        Uri photoURI = FileProvider.getUriForFile(context, "com.elmetra.clubx.provider", viewImgTempFile);
        Intent imageCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageCapture.putExtra("return-data", true);
        imageCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        context.startActivityForResult(imageCapture, 2048);
    }

    /**
     * Wraps any view in the shared bottom-sheet setup and returns it without showing it.
     */
    public Dialog createBottonOutDialog(View view) {
        Dialog dialog = new Dialog(mContext, R.style.club_base_dialog);
        dialog.setContentView(view);
        setBottomOut(dialog);
        return dialog;
    }


    /**
     * Pins the window to the bottom-left with zero offsets and full screen width, so it spans the
     * bottom edge while the height wraps the content. The slide animation and
     * cancel-on-outside-touch make it behave as a dismissible sheet.
     */
    private void  setBottomOut(Dialog dialog){
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.slide_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DialogUtil.getScreenWidth(dialog.getContext());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
    }
    /**
     * A null title makes the full builder skip the title row.
     */
    private LinearLayout createListView(final Dialog dialog, final DialogUtil.DialogItemClickListener listener, String... string) {
        return this.createListView(dialog,listener,null,string);
    }

    /**
     * Builds the list content in code: an optional title row, then one centered clickable row per
     * string, each followed by a divider. Three strings give six children without a title and
     * eight with one.
     */
    private LinearLayout createListView(final Dialog dialog, final DialogUtil.DialogItemClickListener listener,String title, String... string) {
        Context _context = this.mContext;
        LinearLayout dialogLayout = new LinearLayout(_context);
        dialogLayout.setBackgroundColor(Color.WHITE);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        int blueColor = ContextCompat.getColor(_context, R.color.club_base_app_blue_color);
        int cancelBackground = R.drawable.normal_white_click_bg;
        int padding = this.mContext.getResources().getDimensionPixelOffset(R.dimen.dialog_text_padding);
        int lineBackground = ContextCompat.getColor(_context, R.color.club_base_default_line_color);
        // Divider height in raw pixels, not dp.
        int lineHeight = 1;

        // The title row is clickable, so it shows the pressed background, but it has no tag or
        // listener, so tapping it reports nothing.
        if(title!=null){
            TextView txt = new TextView(_context);
            txt.setClickable(true);
            txt.setBackgroundResource(cancelBackground);
            txt.setTextColor(blueColor);
            txt.setGravity(Gravity.CENTER);
            txt.setPadding(padding, padding, padding, padding);
            txt.setText(title);
            dialogLayout.addView(txt);
            View line = new View(_context);
            line.setBackgroundColor(lineBackground);
            dialogLayout.addView(line, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, lineHeight));
        }

        for (int i = 0; i < string.length; i++) {
            TextView txt = new TextView(_context);
            // The tag stores the row index, which the click handler reads back from the view
            // instead of capturing the loop variable.
            txt.setTag(i);
            txt.setClickable(true);
            txt.setBackgroundResource(cancelBackground);
            txt.setTextColor(blueColor);
            txt.setGravity(Gravity.CENTER);
            txt.setPadding(padding, padding, padding, padding);
            txt.setText(string[i]);
            txt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.itemClicked((Integer) v.getTag());
                    // cancel() rather than dismiss(), so any cancel listener set on the dialog
                    // also runs, after the item callback.
                    dialog.cancel();
                }
            });
            dialogLayout.addView(txt);
            View line = new View(_context);
            line.setBackgroundColor(lineBackground);
            dialogLayout.addView(line, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, lineHeight));
        }
        return dialogLayout;
    }

    public interface DialogItemClickListener {
        public void itemClicked(int index);
    }
    public interface GoalItemSelectedListener {
        public void onGoalSelected(int goal);
    }



    /**
     * Returns the string resource with its last two characters drawn in a fixed ARGB color; for a
     * 10-character text the span covers indices 8 to 10. The text needs at least two characters
     * for the span start to be valid.
     */
    public static SpannableStringBuilder changetailcolor(int stringResId, Context context) {
        String text = context.getString(stringResId);
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        ForegroundColorSpan tailSpan = new ForegroundColorSpan(0xFFFA8A25);
        style.setSpan(tailSpan, text.length() - 2, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    /**
     * Static copy of the bottom-sheet setup for callers without a DialogUtil instance; it sizes
     * the window from the passed Context and returns the dialog unshown.
     */
    public static Dialog getSlideDialog(Context context, View dialog) {
        Dialog prompt = new Dialog(context, R.style.club_base_dialog);
        prompt.setContentView(dialog);

        Window dialogWindow = prompt.getWindow();
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.slide_dialog);
        prompt.setCanceledOnTouchOutside(true);
        prompt.setCancelable(true);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DialogUtil.getScreenWidth(context);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return prompt;
    }

    /**
     * Scales dp by display density and adds 0.5 before truncating, which rounds positive values to
     * the nearest pixel: 300 dp at density 2.75 gives 825.5, cast to 825.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * Width in pixels taken from the Context's display metrics; the bottom sheets use it to span
     * the screen.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        return displayMetrics.widthPixels;
    }
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
