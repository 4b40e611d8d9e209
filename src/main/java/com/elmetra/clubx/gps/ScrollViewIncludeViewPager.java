/*
 * A vertical ScrollView that hands sideways swipes to a child pager. It records where each gesture
 * goes down. Once a move has gone farther sideways than the touch slop, and farther sideways than
 * up or down, it stops intercepting. In every other case the stock ScrollView decides.
 */
package com.elmetra.clubx.gps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 内含 ViewPager 的 ScrollView: 横向滑动不拦截, 交给 ViewPager 翻页; 纵向滑动照常滚动。
 */
public class ScrollViewIncludeViewPager extends ScrollView {

    /**
     * Minimum travel in pixels before a move counts as a swipe, scaled to the screen density.
     */
    private final int touchSlop;
    private float downX;
    private float downY;

    public ScrollViewIncludeViewPager(Context context) {
        this(context, null);
    }

    public ScrollViewIncludeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // Example with a slop of 16: a move of dx 40 and dy 10 returns false, so the child
                // keeps the gesture. A move of dx 10 falls through to super.
                if (dx > touchSlop && dx > dy) {
                    return false;
                }
                break;
        }
        // DOWN must still reach super, so that ScrollView records its own start point for vertical
        // scrolling.
        return super.onInterceptTouchEvent(ev);
    }
}
