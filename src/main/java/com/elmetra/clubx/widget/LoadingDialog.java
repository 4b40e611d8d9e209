/*
 * A translucent, untitled dialog with a view that spins while it is shown. onCreate inflates the
 * layout, show starts a new endless one-second linear rotation, and dismiss sets the repeat count
 * to 0 so the spinning stops repeating.
 */
package com.elmetra.clubx.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.elmetra.clubx.R;
import com.nineoldandroids.animation.ObjectAnimator;

public class LoadingDialog extends Dialog{

    ObjectAnimator animator;

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     */
    public LoadingDialog(Context context) {
        super(context, R.style.Translucent_NoTitle);
        mContext = (Activity) context;
    }

    private View loadingView;
    private Activity mContext;
    private View contentView;

    /**
     * Dialog runs onCreate during the first show, so loadingView exists by the time show's call to
     * super.show() returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = View.inflate(mContext, R.layout.club_base_loading_dialog_layout, null);

        loadingView = contentView.findViewById(R.id.loading_view);
        setContentView(contentView);
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        // Every show creates a fresh animator and replaces the previous reference.
        animator = ObjectAnimator.ofFloat(loadingView, "rotation", 0, 360);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    public void dismiss() {
        if(animator!=null){
            animator.setRepeatCount(0);
        }
        super.dismiss();
    }
}
