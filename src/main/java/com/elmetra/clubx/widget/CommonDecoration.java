/*
 * Adds a gap after every RecyclerView item and can paint it. getItemOffsets reserves size pixels
 * on the right for HORIZONTAL and below for any other orientation. onDraw fills that same strip
 * beside each attached child when a paint exists.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elmetra.clubx.R;

/**
 * 列表行之间的分隔: 竖直列表在每行下面留 size 像素, 水平列表在右边; color 为 0 时只留空白,
 * 否则用该颜色画满. 两个参数的构造是 1px 的默认分隔线
 */
public class CommonDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int size;
    private final Paint paint;

    public CommonDecoration(Context context, int orientation) {
        // The default is 1 px in the shared line colour.
        this(context, orientation, 1, context.getResources().getColor(R.color.club_base_default_line_color));
    }

    public CommonDecoration(Context context, int orientation, int size, int color) {
        this.orientation = orientation;
        this.size = size;
        // Color 0 is fully transparent, so no Paint is created and onDraw returns at once, leaving
        // a blank gap.
        if (color != 0) {
            paint = new Paint();
            paint.setColor(color);
        } else {
            paint = null;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only OrientationHelper.HORIZONTAL selects the right-hand gap; any other value is treated
        // as vertical.
        if (orientation == OrientationHelper.HORIZONTAL) {
            outRect.set(0, 0, size, 0);
        } else {
            // The last item also gets the gap, unlike in SpaceItemDecoration.
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint == null) {
            return;
        }
        // Only attached children are walked. Each strip starts at the child's edge, matching the
        // offset reserved above.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == OrientationHelper.HORIZONTAL) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            } else {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            }
        }
    }
}
