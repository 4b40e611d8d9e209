/*
 * A ViewPager that catches IllegalArgumentException thrown while deciding whether to intercept a
 * touch. It treats that event as not intercepted, so the child keeps it and the exception does not
 * propagate.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览用的 ViewPager: 缩放手势里多指事件会让 ViewPager 抛 IllegalArgumentException, 这里吞掉
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
