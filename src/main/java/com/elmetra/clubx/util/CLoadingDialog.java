/*
 * Full-screen dialog that shows a progress bar while an operation runs, then swaps to a success or
 * failure icon with a message and dismisses itself one second later. show() must come first: it
 * resets every status view and shows only the bar; success() or fail() then reset again, turn on
 * one icon and the text, and schedule close().
 */
package com.elmetra.clubx.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.widget.CTextView;

/**
 * 俱乐部操作全屏进度Dialog
 */
public class CLoadingDialog extends Dialog {

    private Activity mActivity;
    /**
     * Self reference so the nested Runnables in close() can reach dismiss() without a qualified
     * this.
     */
    private CLoadingDialog mCLoadingDialog;
    private View contentView;
    private CTextView statusTv;
    private ProgressBar mProgressBar;
    private ImageView successIv, failIv;

    /**
     * Sizes the window to the full screen width and height reported by ElmetraApp. The activity is
     * kept so close() can dismiss on its UI thread.
     */
    public CLoadingDialog(Activity context) {
        super(context, R.style.dialog_trans);
        mActivity = context;
        mCLoadingDialog = this;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_operation, null);
        statusTv = (CTextView) contentView.findViewById(R.id.status_tv);
        mProgressBar = (ProgressBar) contentView.findViewById(R.id.loading_bar);
        successIv = (ImageView) contentView.findViewById(R.id.success_iv);
        failIv = (ImageView) contentView.findViewById(R.id.fail_iv);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ElmetraApp.getContext().getScreenWidth();
        lp.height = ElmetraApp.getContext().getScreenHeight();
        dialogWindow.setAttributes(lp);

        setContentView(contentView);
    }

    @Override
    public void show() {
        super.show();
        // Resetting after super.show() clears any icon or text left from an earlier success or
        // fail when the same dialog is shown again.
        resetStutas();
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void success() {
        resetStutas();
        successIv.setVisibility(View.VISIBLE);
        // The text is the fixed success string resource whatever operation ran.
        statusTv.setText(R.string.move_dept_success);
        close();
    }

    public void fail(String error) {
        resetStutas();
        failIv.setVisibility(View.VISIBLE);
        statusTv.setText(error);
        close();
    }

    /**
     * Hides the bar and both icons and clears the text, so each caller starts blank and turns on
     * just the view it needs.
     */
    private void resetStutas() {
        mProgressBar.setVisibility(View.GONE);
        successIv.setVisibility(View.GONE);
        failIv.setVisibility(View.GONE);
        statusTv.setText("");
    }

    private void close() {
        // The Handler binds to the calling thread's Looper, so close() needs a thread that has
        // one; runOnUiThread then moves dismiss() onto the activity's UI thread after the 1000 ms
        // delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCLoadingDialog.dismiss();
                    }
                });
            }
        }, 1000);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
