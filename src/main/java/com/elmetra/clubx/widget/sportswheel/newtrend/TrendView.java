/*
 * Hosts one TrendScrollView, fixed at seven columns per screen with a default scale of 1000. It
 * turns DayData lists into chart items and passes the data, limits, queries and the callback
 * through to the child. The layout measures itself screen-wide and 200dp high unless a dimension
 * is given exactly.
 */
package com.elmetra.clubx.widget.sportswheel.newtrend;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.elmetra.clubx.base.rep.DayData;
import com.elmetra.clubx.util.CUtil;

import java.util.ArrayList;
import java.util.List;

public class TrendView extends RelativeLayout {
    private int mWidth;
    private int mHeight;

    private TrendScrollView chatScrollView;

    private int showCount=7;

    public TrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The child is built before mWidth and mHeight are set; those two only decide this
        // layout's own measured size.
        initChild(context, attrs);

        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        mWidth = dm.widthPixels;
        mHeight = CUtil.dip2px(context, 200);
    }

    private void initChild(Context context, AttributeSet attrs) {

        chatScrollView=new TrendScrollView(context, attrs,showCount);
        addView(chatScrollView);
        chatScrollView.setMaxValue(1000);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the children first; the setMeasuredDimension() call below then replaces
        // this layout's own size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == View.MeasureSpec.EXACTLY) {
            mWidth = widthSize;
        }

        if (heightMode == View.MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        }

        setMeasuredDimension(mWidth, mHeight);
    }

    public void setMaxValue(int maxValue) {
        this.chatScrollView.setMaxValue(maxValue);
    }

    public void setMaxCount(int maxCount) {
        this.chatScrollView.setMaxCount(maxCount);
    }

    public int getCurrentItem() {
        return chatScrollView.getCenterIndex();
    }

    /**
     * Each DayData becomes one item in the same order; the chart drops the whole batch if it has
     * fewer than seven entries.
     */
    public void add(List<DayData> list) {
        List<TrendViewItem> datas = new ArrayList<TrendViewItem>();
        for (DayData dayData : list) {
            datas.add(new TrendViewItem(dayData));
        }
        addData(datas);
    }

    public DayData getCurrentDayData() {
        return chatScrollView.getCurrentDayData();
    }

    public DayData getData(int i) {
        return chatScrollView.getDayData(i);
    }

    private void addData(List<TrendViewItem> list) {
        chatScrollView.add(list);
    }

    private OnCallback onLoadMoreCallback;
    public void setOnLoadMoreCallback(OnCallback onLoadMoreCallback) {
        this.onLoadMoreCallback = onLoadMoreCallback;
        chatScrollView.setOnLoadMoreCallback(this.onLoadMoreCallback);
    }

    /**
     * onLoadMore fires on release after scrolling left past the drawn columns while fewer than
     * maxCount items are held. onUp fires once the release has clamped or started a snap.
     * onClicked receives the tapped column counted from the right screen edge.
     */
    public static interface OnCallback {
        /** 当加载更多的时候 */
        public void onLoadMore();
        /** 当手指抬起的时候 */
        public void onUp();
        /** 当点的时候 */
        public void onClicked(int index);
    }
}
