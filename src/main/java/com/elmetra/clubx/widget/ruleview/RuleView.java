/*
 * Draws a horizontal ruler with one tick per integer from minNum to maxNum and lets the user drag
 * it under a fixed pointer. Dragging moves the whole view by re-running layout with shifted edges,
 * while centerLineOffset tracks the ruler distance under the centre. getSelected turns that
 * distance into a value and reports changes through RuleCallback. getRect is shared by measuring,
 * drawing and snapping, and writes its result into the left, right, top and bottom fields as well
 * as into drawRect.
 */
package com.elmetra.clubx.widget.ruleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.util.CUtil;

public class RuleView extends View {
    /**
     * These hold pixel geometry and drag state; mValueOffset is the tick index under the centre
     * and mValue is the last value reported.
     */
    private int maxNum, minNum, mWidth, mHeight, count, firstX, lastX, ruleWidth, maxHeight,
            minHeight, lineWidth, lineSpace, padding, lineColor, lineOffset, x, offset, centerLineOffset, mValueOffset, currentLeft, moveX,mValue;

    private Paint mPaint;
    private Rect drawRect;
    private RuleViewGroup.RuleCallback ruleCallback;

    public RuleView(Context context, int minNum, int maxNum, RuleViewGroup.RuleCallback ruleCallback) {
        super(context);
        minHeight = CUtil.dip2px(getContext(), 20);
        maxHeight = CUtil.dip2px(getContext(), 35);
        lineWidth = CUtil.dip2px(getContext(), 1);
        lineSpace = CUtil.dip2px(getContext(), 5);
        padding = CUtil.dip2px(getContext(), 10);

        lineColor = Color.parseColor("#DDDDDD");
        // Every fifth tick is drawn tall, and onDraw labels every second tall one.
        lineOffset = 5;
        drawRect = new Rect();
        this.ruleCallback = ruleCallback;
        mPaint = new Paint();
        mPaint.setColor(lineColor);
        mPaint.setTextSize(30);
        fontMetrics = mPaint.getFontMetricsInt();
        textHeight = (int) Math.rint(fontMetrics.bottom);
        setNumbers(minNum, maxNum);
    }

    /**
     * With 1 px lines and 5 px gaps (step 6) and values 0..100, count is 101, ruleWidth is 600
     * (first to last tick) and the centre starts at 300, tick 50. These lefts are computed before
     * measuring, but they depend only on the index.
     */
    private void setNumbers(int minNum, int maxNum) {
        this.minNum = minNum;
        this.maxNum = maxNum;
        count = maxNum - minNum + 1;
        firstX = getRect(0).left;
        lastX = getRect(count).left;
        ruleWidth = lastX - firstX - lineSpace - lineWidth;
        centerLineOffset = ruleWidth / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored: width is the span of all ticks plus padding on both sides,
        // e.g. 601 + 20 = 621 px for 101 ticks, and height is fixed at 200 dp.
        mWidth = getWidthSize() + padding * 2;
        mHeight = CUtil.dip2px(getContext(), 200);
        setMeasuredDimension(mWidth, mHeight);
    }

    private int getWidthSize() {
        return count * (lineSpace + lineWidth) - lineSpace;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean isDrawText=true;
        // draw lines
        for (int i = 0; i < count; i++) {
            getRect(i);
            canvas.drawRect(drawRect.left, drawRect.top, drawRect.right, drawRect.bottom, mPaint);
            // isDrawText flips on each tall tick, so labels appear at indexes 0, 10, 20 and so on.
            if (i % lineOffset==0){
                if (isDrawText){
                    String drawText = "" + (minNum + i);
                    int textWidth= (int) mPaint.measureText(drawText,0,drawText.length());
                    // This reads the left field set by getRect above and shifts the label left by
                    // half its width to centre it under the tick.
                    left-=textWidth/2;
                    Rect targetRect = new Rect(left, bottom + padding, left+textWidth, bottom + textHeight);
                    // The baseline centres the text vertically within targetRect using the font's
                    // top and bottom metrics.
                    int baseLine = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
                    left=targetRect.left;
                    canvas.drawText(drawText, left,baseLine, mPaint);
                }
                // label every other long line
                if (!isDrawText)
                    isDrawText = true;
                else
                    isDrawText = false;
            }
        }

    }

    private int left, right, top, bottom,textHeight;

    /**
     * Tall ticks rise maxHeight and short ticks rise minHeight from a line padding*2 above the
     * view bottom, so all ticks share one bottom edge.
     */
    private Rect getRect(int index) {
        left = (lineSpace + lineWidth) * index + padding;
        right = left + lineWidth;
        if (index == count)
            right = right + padding;
        if (index % lineOffset == 0) {
            top = mHeight - maxHeight - padding * 2;
            bottom = top + maxHeight;
        } else {
            top = mHeight - minHeight - padding * 2;
            bottom = top + minHeight;
        }

        if (index == 0)
            firstX = left;
        if (index == count - 1)
            lastX = left;
        drawRect.set(left, top, right, bottom);
        return drawRect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.e("onTouchEvent", "" + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen X is used because the view itself moves while dragging, which would
                // shift view-relative coordinates.
                x = (int) event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                int cx = (int) event.getRawX();
                offset = cx - x;
                moveBy(offset);
                x = cx;
                break;
            case MotionEvent.ACTION_UP:
                // On release the ruler snaps to the tick recorded by the last getSelected call.
                moveTo(mValueOffset);
                break;
        }
        // Consuming ACTION_DOWN keeps move and up events coming to this view.
        return true;
    }

    private Paint.FontMetricsInt fontMetrics;

    /**
     * Shifts the view by x pixels, and moving right lowers the centre offset by the same amount.
     * Overshoot is pushed back by a recursive move: an offset of -12 triggers moveBy(-12), which
     * restores it to 0 and moves the view 12 px left.
     */
    private void moveBy(int x) {
        centerLineOffset -= x;
        currentLeft = getLeft() + x;
        layout(currentLeft, getTop(), getRight() + x, getBottom());
        if (centerLineOffset < 0) {
            moveBy(centerLineOffset);
        } else if (centerLineOffset > ruleWidth) {
            moveBy(centerLineOffset - ruleWidth);
        } else {
            getSelected();
        }
    }

    /**
     * Aligns the centre exactly with a tick: with step 6, offset 304 gives index 50 and dLeft 300,
     * so the view moves 4 px right and the offset becomes 300.
     */
    private void moveTo(int index) {
        int dLeft = getRect(index).left - padding;
        moveX=centerLineOffset - dLeft;
        moveX=centerLineOffset - dLeft;
        centerLineOffset -= moveX;
        currentLeft = getLeft() + moveX;
        layout(currentLeft, getTop(), getRight() + moveX, getBottom());
        getSelected();
    }

    /**
     * Converts defaultVal into a pixel shift from the ruler's middle and drags there after a 150
     * ms delay. For 0..100 and default 30, count is 100 and the offset is 20 values; times 601/100
     * = 6 px this gives moveBy(120), which brings the centre from 300 to 180, value 30. The
     * pixels-per-value factor uses integer division.
     */
    public void setDefault(final int defaultVal) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int count = maxNum-minNum;
                int offset = minNum+count/2-defaultVal;
                offset*=getWidthSize()/count;
                moveBy(offset);
            }
        },150);
    }

    /**
     * The tick index is the floor of the centre offset divided by the tick step, and the callback
     * fires only when the resulting value differs from the last one.
     */
    private void getSelected() {
        mValueOffset = centerLineOffset / (lineWidth + lineSpace);
        if (minNum + mValueOffset!=mValue){
            mValue = minNum + mValueOffset;
            ruleCallback.currentValue(mValue);
        }
    }

}
