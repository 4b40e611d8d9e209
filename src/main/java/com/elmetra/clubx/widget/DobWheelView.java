/*
 * A WheelView subclass with nothing added; both constructors forward to WheelView, so all
 * behaviour comes from the base class.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.elmetra.clubx.uicore.widget.WheelView;

/**
 * 出生日期 (年/月/日) 用的滚轮, 与 WheelView 相同; 监听器沿用 WheelView.OnWheelViewListener
 */
public class DobWheelView extends WheelView {

    public DobWheelView(Context context) {
        super(context);
    }

    public DobWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
