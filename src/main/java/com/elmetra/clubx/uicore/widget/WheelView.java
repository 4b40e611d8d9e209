/*
 * Builds a three-row picker on a ScrollView. setItems fills one vertical LinearLayout with a blank
 * row, a TextView per item and another blank row. Because of the blank top row, item i sits in the
 * middle row exactly when scrollY equals i times itemHeight. While the user drags or flings,
 * onScrollChanged only recolours the row nearest the middle. On finger lift, onTouchEvent starts
 * the scrollCheck poller, which waits until scrolling stops, snaps to the nearest row and commits
 * the selection through select, and only this path notifies the listener. setSeletion changes the
 * selection silently and scrolls after layout.
 */
package com.elmetra.clubx.uicore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elmetra.clubx.uicore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: 竖直滚动的文字列表, 中间一行为选中项, 松手后停在最近的一行.
 * 上下各留 OFFSET 个空行, 所以第一项和最后一项也能滚到中间.
 */
public class WheelView extends ScrollView {

    /**
     * 选中项变化的回调; 子类覆写 onSelected (可以调用 super.onSelected)
     */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    /**
     * Blank rows above and below the items; child view i maps to item i - OFFSET, and the measured
     * height is 2 * OFFSET + 1 rows.
     */
    private static final int OFFSET = 1;
    private static final int ITEM_HEIGHT_DP = 40;

    private LinearLayout views;
    private List<String> items = new ArrayList<>();
    private int selectedIndex = 0;
    private int itemHeight;
    /**
     * A scrollY is never negative, so resetting this to -1 forces at least one more 50 ms wait
     * before the poller can decide scrolling has stopped.
     */
    private int lastScrollY = -1;
    private Paint linePaint;
    private OnWheelViewListener onWheelViewListener;

    /**
     * Polls every 50 ms and treats two equal readings in a row as the fling having ended.
     */
    private Runnable scrollCheck = new Runnable() {
        @Override
        public void run() {
            int scrollY = getScrollY();
            if (scrollY != lastScrollY) {
                // 还在滚动 (惯性), 稍后再看
                lastScrollY = scrollY;
                postDelayed(this, 50);
                return;
            }
            // With itemHeight 120 px and scrollY 250, 250 / 120 = 2.08 rounds to row 2, so the
            // view snaps to 240 and item 2 is selected.
            int index = Math.round(scrollY / (float) itemHeight);
            if (index * itemHeight != scrollY) {
                smoothScrollTo(0, index * itemHeight);
            }
            // select clamps the index and calls the listener only if it differs from the previous
            // selection.
            select(index, true);
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // 40 dp in pixels; at density 3 this is 120 px, and every row, the measured height and the
        // snap positions derive from it.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
        linePaint = new Paint();
        linePaint.setColor(context.getResources().getColor(R.color.club_base_app_blue_color));
        // Line width scales with the row height, for example 120 / 40 = 3 px, but never below 1
        // px.
        linePaint.setStrokeWidth(Math.max(1, itemHeight / 40));
    }

    public void setItems(List<String> list) {
        // Copies the list, so later changes to the caller's list do not reach the wheel; the
        // scroll position is not moved and the listener is not called.
        items = new ArrayList<>(list);
        views.removeAllViews();
        for (int i = 0; i < OFFSET; i++) {
            views.addView(createView(""));
        }
        for (String item : items) {
            views.addView(createView(item));
        }
        for (int i = 0; i < OFFSET; i++) {
            views.addView(createView(""));
        }
        // Keeps the old selection inside the new list: a selection of 5 with 3 new items becomes
        // 2, and an empty list gives 0.
        selectedIndex = Math.min(selectedIndex, Math.max(items.size() - 1, 0));
        refreshItemView();
        requestLayout();
    }

    private TextView createView(String text) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * 选中第 position 项 (从 0 开始) 并滚动到它; 不触发监听
     */
    public void setSeletion(int position) {
        if (items.isEmpty()) {
            return;
        }
        // Out-of-range positions are clamped, for example -3 becomes 0.
        final int p = Math.max(0, Math.min(position, items.size() - 1));
        select(p, false);
        // The scroll is posted so it runs after layout; before the rows are laid out, a ScrollView
        // cannot scroll past its current content height.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, p * itemHeight);
            }
        });
    }

    public String getSeletedItem() {
        if (items.isEmpty()) {
            // An empty list returns an empty string instead of calling get on an empty list.
            return "";
        }
        return items.get(selectedIndex);
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private void select(int index, boolean notify) {
        if (items.isEmpty()) {
            return;
        }
        index = Math.max(0, Math.min(index, items.size() - 1));
        // changed is computed before the assignment so that re-selecting the current row does not
        // call the listener.
        boolean changed = index != selectedIndex;
        selectedIndex = index;
        refreshItemView();
        if (notify && changed && onWheelViewListener != null) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    private void refreshItemView() {
        highlight(selectedIndex);
    }

    private void highlight(int index) {
        int selectedColor = getResources().getColor(R.color.club_base_app_blue_color);
        int normalColor = getResources().getColor(R.color.club_base_text_color999);
        // The blank rows map to indices -1 and items.size(), which never equal a clamped index, so
        // they always keep the normal colour.
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i - OFFSET == index ? selectedColor : normalColor);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces the height to exactly the visible rows, whatever the parent offers; with OFFSET 1
        // and 120 px rows this gives 360 px.
        int height = itemHeight * (OFFSET * 2 + 1);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            lastScrollY = -1;
            // Removing the pending check first keeps only one poller running when touches end in
            // quick succession.
            removeCallbacks(scrollCheck);
            postDelayed(scrollCheck, 50);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 选中行的上下两条线, 跟随滚动位置
        float top = getScrollY() + itemHeight * OFFSET;
        float bottom = top + itemHeight;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
    }

    @Override
    public void fling(int velocityY) {
        // 减慢惯性, 便于停在想要的行上
        super.fling(velocityY / 3);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // 滚动中只更新高亮, 停下后才改选中项并回调
        if (itemHeight > 0) {
            // Uses the same rounding as scrollCheck, so the highlighted row during scrolling is
            // the one that gets selected when the scrolling stops.
            highlight(Math.round(t / (float) itemHeight));
        }
    }
}
