/*
 * A ViewPager subclass with no added behaviour; both constructors pass straight to the base class.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 应用统一使用的 ViewPager
 */
public class CViewPager extends ViewPager {

    public CViewPager(Context context) {
        super(context);
    }

    public CViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
