/*
 * Builds dialogs for one context: bottom-anchored list dialogs whose items report their index, a
 * confirm alert 300dp wide, a wheel-based goal picker, and photo-source pickers that start an
 * image selector or the camera. The list and picker builders all go through createListView and
 * setBottomOut and return their dialog unshown, so the caller must call show(). The alert is the
 * exception and is already visible when returned.
 */
package com.elmetra.clubx.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.model.bean.Avatar;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.RecommedCoverEvent;
import com.elmetra.clubx.widget.WheelView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class DialogUtil {
    /**
     * Context used to inflate, style and size every dialog; the photo pickers also build the image
     * selector intent from it, while the Activity passed to them starts that intent.
     */
    private Context mContext;

    /**
     * Callback for createListDialog; index is the zero-based position of the tapped string in the
     * varargs list, and the dialog is cancelled right after the call.
     */
    public interface DialogItemClickListener {
        void itemClicked(int index);
    }

    public DialogUtil(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * With no strings the dialog holds an empty white layout.
     */
    public Dialog createListDialog(DialogItemClickListener listener, String ... dataList) {
        Dialog dialog = new Dialog(mContext, R.style.dialog);
        LinearLayout view = createListView(dialog, listener, dataList);
        dialog.setContentView(view);
        setBottomOut(dialog);
        return dialog;
    }

    /**
     * Gives a single Confirm button with no listener, so tapping it just closes the alert.
     */
    public Dialog createAlertDialog(String msg) {
        return createAlertDialog(msg, null, null);
    }

    public Dialog createAlertDialog(String msg, DialogInterface.OnClickListener positiveListener) {
        return createAlertDialog(msg, positiveListener, null);
    }

    /**
     * The Cancel button appears only when negativeListener is non-null; a null positiveListener
     * still gives a Confirm button that closes the alert. Touches outside the alert do not dismiss
     * it.
     */
    public Dialog createAlertDialog(String msg, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Alert_Dialog);
        builder.setTitle(R.string.alert);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.confirm, positiveListener);
        if (negativeListener != null) {
            builder.setNegativeButton(R.string.cancel, negativeListener);
        }
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The width is applied after show() and converted from 300dp to pixels by CUtil.dip2px.
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.width = CUtil.dip2px(mContext, 300f);
        dialog.getWindow().setAttributes(windowParams);
        return dialog;
    }

    /**
     * Offers 100 values from 1000 to 100000 in steps of 1000. For defaultVlue 5000 the loop
     * matches at i = 5, so item 4 is preselected; a value that is not one of these multiples
     * leaves the wheel on 1000.
     */
    public Dialog createGoalSelectorDialog(int defaultVlue, final GoalItemSelectedListener goalItemSelectedListener) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_goal_selector, null);
        final Dialog dialog = new DialogUtil(mContext).createBottonOutDialog(view);
        List<String> dataStrs = new ArrayList<>();
        int value = 1000;
        int select = 0;
        for (int i = 1; i < 101; i++) {
            int data = value * i;
            dataStrs.add(data + "");
            if (data == defaultVlue) {
                select = i - 1;
            }
        }
        final WheelView wheelView = (WheelView) view.findViewById(R.id.goal_wheel);
        wheelView.setItems(dataStrs);
        wheelView.setSeletion(select);
        view.findViewById(R.id.goal_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel holds the strings built above, so the selected item parses back to the
                // same integer, for example "5000" gives 5000. The listener runs before the dialog
                // is dismissed.
                goalItemSelectedListener.onGoalSelected(Integer.parseInt(wheelView.getSeletedItem()));
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.goal_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Index 0 opens MultiImageSelectorActivity and any other index tries the camera. Results
     * return to activity.onActivityResult under request codes 931 and 2048, which that activity
     * must check for.
     */
    public Dialog createAlbumDialog(final Activity activity, final File file) {
        return createListDialog(new DialogItemClickListener() {
            @Override
            public void itemClicked(int index) {
                if (index == 0) {
                    Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
                    intent.putExtra("select_count_mode", 0);
                    activity.startActivityForResult(intent, 931);
                } else {
                    PermissionUtils putils = new PermissionUtils(activity);
                    // The camera is started only when CAMERA is already granted; otherwise
                    // PermissionUtils.showTips is shown and no activity starts.
                    if(putils.checkPermissions(new String[]{Manifest.permission.CAMERA})) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // EXTRA_OUTPUT makes the camera write the picture into the given file
                        // rather than returning it in the result intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        activity.startActivityForResult(intent, 2048);
                    }else{
                        putils.showTips(0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                    }

                }
            }
        }, activity.getString(R.string.album), activity.getString(R.string.camera));
    }

    //推荐封面
    public Dialog createMatchCoverDialog(final Activity activity, final File file) {
        // Index 0 posts a RecommedCoverEvent carrying the cover cached in ClubCache on CEventBus,
        // so no activity starts and subscribers apply the cover. Indexes 1 and 2 behave like the
        // album and camera items of createAlbumDialog, with the same request codes.
        return createListDialog(new DialogItemClickListener() {
            @Override
            public void itemClicked(int index) {

                if (index == 0) {
                    Avatar avatar = ClubCache.init().getRecommendCover();
                    RecommedCoverEvent recommedCoverEvent = new RecommedCoverEvent(avatar);
                    CEventBus.getDefault().post(recommedCoverEvent);

                } else if (index == 1) {
                    Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
                    intent.putExtra("select_count_mode", 0);
                    activity.startActivityForResult(intent, 931);

                } else if (index == 2) {
                    PermissionUtils putils = new PermissionUtils(activity);
                    if (putils.checkPermissions(new String[]{Manifest.permission.CAMERA})) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        activity.startActivityForResult(intent, 2048);
                    } else {
                        putils.showTips(0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                    }
                }

            }
        }, "系统推荐封面", activity.getString(R.string.album), activity.getString(R.string.camera));
    }


    /**
     * Wraps any view in the same bottom-aligned, full-width window style as the list dialog.
     */
    public Dialog createBottonOutDialog(View view) {
        Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.setContentView(view);
        setBottomOut(dialog);
        return dialog;
    }

    /**
     * Anchors the window to the bottom-left with x and y at 0 and stretches it to the screen
     * width, so it spans the bottom edge while its height follows the content. Both the back key
     * and an outside touch cancel it.
     */
    private void setBottomOut(Dialog dialog) {
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.slide_dialog);//设置进入动画
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        //设置宽高和位置
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = com.elmetra.clubx.im.util.CommonUtil.getScreenWidth(mContext);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Builds one centred, clickable TextView per string, each followed by a 1px divider, so the
     * last item also gets a divider below it.
     */
    private LinearLayout createListView(final Dialog dialog, final DialogItemClickListener listener, String ... dataList) {
        Context context = mContext;
        LinearLayout view = new LinearLayout(context);
        view.setBackgroundColor(Color.WHITE);
        view.setOrientation(LinearLayout.VERTICAL);
        int textColor = ContextCompat.getColor(context, R.color.app_blue_color);
        int resid = R.drawable.normal_white_click_bg;
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.dialog_text_padding);
        int line_color = ContextCompat.getColor(context, R.color.default_line_color);
        int line_h = 1;
        int index = 0;
        for (String data : dataList) {
            TextView textView = new TextView(context);
            // The tag stores the item's position, and the click handler reads it back from the
            // view.
            textView.setTag(index++);
            textView.setClickable(true);
            textView.setBackgroundResource(resid);
            textView.setTextColor(textColor);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(padding, padding, padding, padding);
            textView.setText(data);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.itemClicked((Integer) v.getTag());
                    // cancel() rather than dismiss(), so any OnCancelListener set on the dialog
                    // also fires after the item callback.
                    dialog.cancel();
                }
            });
            view.addView(textView);
            View line = new View(context);
            line.setBackgroundColor(line_color);
            view.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, line_h));
        }
        return view;
    }

    /**
     * Receives the chosen goal as the integer value of the selected wheel item, one of 1000 to
     * 100000.
     */
    public interface GoalItemSelectedListener{
        void onGoalSelected(int steps);
    }

}
