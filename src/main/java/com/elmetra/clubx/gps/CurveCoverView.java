/*
 * Touch layer over a chart. onTouchEvent clamps the finger's x, stores it in mTouchX for onDraw
 * and passes it to selectAt. selectAt maps the x ratio to an index in the static drawPoints list
 * and reports the index, ratio and that point's total_use_time. When mTouchX is -1, no line is
 * drawn.
 */
package com.elmetra.clubx.gps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elmetra.clubx.base.entity.GpsPoints;

import java.util.List;

/**
 * 盖在曲线图上的触摸层: 手指按住或滑动时画一条竖线, 并把触点对应的数据点回调出去;
 * 抬起后竖线消失, 回调 index = -1。
 */
public class CurveCoverView extends View {

    public interface IPaceCallBack {
        /**
         * @param index            触点对应 drawPoints 的下标, -1 表示没有选中
         * @param rateOfTouchPoint 触点横坐标占宽度的比例 0..1
         * @param step             选中点的累计用时(秒)
         */
        void selectPoint(int index, float rateOfTouchPoint, long step);
    }

    /**
     * 曲线对应的轨迹点, 所有触摸层共用
     */
    public static List<GpsPoints> drawPoints;

    private IPaceCallBack mCallBack;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A value of -1 means no line; onDraw draws only when this is 0 or more.
     */
    private float mTouchX = -1;

    public CurveCoverView(Context context) {
        this(context, null);
    }

    public CurveCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(Color.GRAY);
        // The stroke is 2dp, converted to pixels by screen density.
        mLinePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setCallBack(IPaceCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Stops parent views from intercepting the drag while the finger scrubs; this is
                // released again on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The x is clamped to 0..width, so a finger dragged past an edge keeps the line
                // and the index at that end.
                mTouchX = Math.max(0, Math.min(event.getX(), getWidth()));
                selectAt(mTouchX);
                invalidate();
                // Returning true on DOWN is what makes this view receive the following MOVE and UP
                // events.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                mTouchX = -1;
                if (mCallBack != null) {
                    mCallBack.selectPoint(-1, 0, 0);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void selectAt(float x) {
        // A width of 0 means the view is not laid out yet, and the ratio would divide by zero.
        if (mCallBack == null || getWidth() == 0) {
            return;
        }
        float rate = x / getWidth();
        int index = 0;
        long step = 0;
        // With no points, index 0 and step 0 are still reported.
        if (drawPoints != null && drawPoints.size() > 0) {
            // Example: 100 points with x at 42% of the width gives index 42; a ratio of 1.0 would
            // give 100, so it is capped at size-1 = 99.
            index = Math.min((int) (rate * drawPoints.size()), drawPoints.size() - 1);
            step = drawPoints.get(index).total_use_time;
        }
        mCallBack.selectPoint(index, rate, step);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTouchX >= 0) {
            canvas.drawLine(mTouchX, 0, mTouchX, getHeight(), mLinePaint);
        }
    }
}
