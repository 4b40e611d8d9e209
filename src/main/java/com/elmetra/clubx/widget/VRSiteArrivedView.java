/*
 * Draws total dots spaced evenly across the view's width and joined by line segments. The first
 * passed dots, and the segments leading into them, use the passed colour. set clamps its inputs
 * and asks for a redraw, and onDraw works out dot size and spacing from the current view size each
 * time.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elmetra.clubx.R;

/**
 * 虚拟路线的站点进度: total 个圆点连成一条线, 已到达的 passed 个为实色
 */
public class VRSiteArrivedView extends View {

    private int passed;
    private int total;
    private final Paint passedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint restPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VRSiteArrivedView(Context context) {
        this(context, null);
    }

    public VRSiteArrivedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        passedPaint.setColor(getResources().getColor(R.color.club_base_app_blue_color));
        restPaint.setColor(getResources().getColor(R.color.club_base_default_line_color));
    }

    public void set(int passed, int total) {
        this.total = Math.max(total, 0);
        // passed is clamped to the range 0..total. For example, set(7, 5) gives 5 and set(-2, 5)
        // gives 0.
        this.passed = Math.max(0, Math.min(passed, this.total));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (total <= 0) {
            return;
        }
        // The radius fits both half the height and a quarter of each dot's share of the width. For
        // example, 400 x 40 with 5 dots gives min(20, 20) = 20.
        float radius = Math.min(getHeight() / 2f, getWidth() / (total * 4f));
        float cy = getHeight() / 2f;
        // Dot centres span from radius to width - radius. With the numbers above, step = (400 -
        // 40) / 4 = 90, putting centres at 20, 110, …, 380. A single dot gets step 0 and sits at
        // the left.
        float step = total > 1 ? (getWidth() - 2 * radius) / (total - 1) : 0;
        passedPaint.setStrokeWidth(radius / 2);
        restPaint.setStrokeWidth(radius / 2);
        for (int i = 0; i < total; i++) {
            float cx = radius + i * step;
            if (i > 0) {
                // The segment into dot i takes dot i's colour, so the line is solid up to the last
                // passed dot.
                canvas.drawLine(cx - step, cy, cx, cy, i < passed ? passedPaint : restPaint);
            }
            canvas.drawCircle(cx, cy, radius, i < passed ? passedPaint : restPaint);
        }
    }
}
