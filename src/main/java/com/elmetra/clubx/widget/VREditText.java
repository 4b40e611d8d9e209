/*
 * An AppCompatEditText that passes each focus change, with the view and its new focus state, to an
 * optional OnChangeListener.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 焦点变化时通知 OnChangeListener 的输入框 (虚拟路线站点距离编辑)
 */
public class VREditText extends AppCompatEditText {

    public interface OnChangeListener {
        void onFocusChanged(android.view.View view, boolean hasFocus);
    }

    private OnChangeListener onChangeListener;

    public VREditText(Context context) {
        super(context);
    }

    public VREditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passing null stops the notifications.
     */
    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Base handling runs first, so the view's focus state is up to date when the listener is
        // called.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (onChangeListener != null) {
            onChangeListener.onFocusChanged(this, focused);
        }
    }
}
