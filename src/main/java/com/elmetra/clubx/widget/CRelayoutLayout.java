/*
 * A RelativeLayout for XML inflation only; it adds no behaviour, and without a Context-only
 * constructor it cannot be created from code with just a context.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CRelayoutLayout extends RelativeLayout {
    public CRelayoutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CRelayoutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
