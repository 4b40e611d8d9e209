/*
 * Modal loading dialog with a settable message and a loading view that spins endlessly while it is
 * shown; touching outside does not close it.
 */
package com.elmetra.clubx.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 加载
 */
public class ProgressDialog extends Dialog {

    private Activity mContext;

    /**
     * 内容部分
     */
    private View contentView;


    private View loadingView;

    private TextView textView;

    public ProgressDialog(Context context){
        super(context, R.style.Translucent_NoTitle);
        // The cast needs an Activity context; any other Context fails here with a
        // ClassCastException.
        this.mContext = (Activity)context;

        this.contentView = View.inflate(mContext, R.layout.progress_dialog_layout, null);
        loadingView = contentView.findViewById(R.id.loading_view);
        textView = (TextView) contentView.findViewById(R.id.text_view);
        this.setContentView(this.contentView);
        setCanceledOnTouchOutside(false);
    }

    public void setContent(String content){
        textView.setText(content);
    }

    ObjectAnimator animator;
    @Override
    public void show() {
        super.show();
        // A new animator is built on every show: one full turn per second at constant speed,
        // repeated without end.
        animator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, 360f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    public void dismiss() {
        if(animator != null){
            // Setting the repeat count to zero lets the current turn finish and then stop, so the
            // view does not spin on after the dialog closes.
            animator.setRepeatCount(0);
        }
        super.dismiss();
    }
}
