/*
 * Shows a translucent, untitled dialog whose loading view spins while it is visible. onCreate
 * inflates the layout, show() starts an endless one-second linear rotation on that view, and
 * dismiss() lets the current turn finish instead of repeating it.
 */
package com.elmetra.clubx.uicore.widget.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.elmetra.clubx.uicore.R;

public class LoadingDialog extends Dialog {

    private View loadingView;
    private View contentView;

    /**
     * The constructor casts the given Context to Activity, so any other kind of Context throws
     * ClassCastException.
     */
    private Activity mContext;
    ObjectAnimator animator;

    public LoadingDialog(Context context) {
        super(context, R.style.Translucent_NoTitle);
        this.mContext = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = View.inflate(mContext, R.layout.club_base_loading_dialog_layout, null);
        loadingView = contentView.findViewById(R.id.loading_view);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        // super.show() must come first: on the first show it runs onCreate, which sets
        // loadingView. Every show creates a new animator.
        animator = ObjectAnimator.ofFloat(loadingView, "rotation", 0F, 360F);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    public void dismiss() {
        // A repeat count of 0 stops further turns without cancelling, so the current rotation
        // plays out; animator is still null if the dialog was never shown.
        if (animator != null)
            animator.setRepeatCount(0);
        super.dismiss();
    }

}
