/*
 * Reserves space pixels, converted from dp, below each item of a vertical list except the last,
 * and paints that strip in the line colour. getItemOffsets and onDraw use the same position test,
 * so the painted strip matches the reserved gap.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elmetra.clubx.R;
import com.elmetra.clubx.util.CUtil;

/**
 * 竖直列表行与行之间 dp 高的分隔线 (最后一行下面没有)
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final Paint paint = new Paint();

    public SpaceItemDecoration(Context context, int dp) {
        this.space = CUtil.dip2px(context, dp);
        paint.setColor(context.getResources().getColor(R.color.club_base_default_line_color));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Positions 0 to count - 2 get the gap; with 5 items that is positions 0–3. NO_POSITION
        // (-1) and the last item get none.
        outRect.set(0, 0, 0, position >= 0 && position < count - 1 ? space : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position >= 0 && position < count - 1) {
                // The strip sits just under the child, inside its reserved gap.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + space, paint);
            }
        }
    }
}
