/*
 * A ViewPager that remembers whether a finger is currently on it, so other code can poll
 * isTouchViewpage. onTouchEvent sets the flag on down and move, clears it on up and cancel, and
 * then always hands the event to the normal ViewPager handling.
 */
package com.elmetra.clubx.widget.swipy;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoConflictViewPager extends ViewPager {
    /**
     * Changed only inside onTouchEvent, so it keeps its last value if the pager stops receiving
     * touch events.
     */
    private boolean touching = false;
    public NoConflictViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 返回viewpage是否被触摸
     * @return true 触摸 false 未触摸
     */
    public boolean isTouchViewpage(){
        return touching;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                break;
            case MotionEvent.ACTION_MOVE:
                touching = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
