/*
 * Draws a two-sided comparison bar: a pill split between a left-colored share and a right-colored
 * share, with the left number and its unit above the bar and the right ones below it. setNumbers
 * stores the two values and invalidates. On every pass onDraw first calls cal to recompute the
 * split from the measured width, then paints both end caps, both shares and the texts with one
 * shared Paint.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elmetra.clubx.R;

public class PKView extends View {
    private int leftColor = Color.parseColor("#FFD11A");
    private int rightColor = Color.parseColor("#00B9FF");
    private float leftNum;
    private float rightNum;
    private int mHeight;
    private int leftW;
    private int rightW;
    private Paint mPaint;
    private int radius;

    private int numberTextSize = 60;
    private int stepTextSize = 26;
    private int textHeight;

    public PKView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mHeight = getResources().getDimensionPixelOffset(R.dimen.pk_view_height);
        textHeight = getResources().getDimensionPixelOffset(R.dimen.pk_text_height);
        // The minimum height reserves one text row above the bar and one below it.
        setMinimumHeight(mHeight + textHeight * 2);
    }

    public void setNumbers(int left, int right) {
        leftNum = left;
        rightNum = right;
        invalidate();
    }

    private void cal() {
        int mWidth = getMeasuredWidth();
        // Each rounded end takes radius of the width, so only the width between the ends is split;
        // e.g. width 600 and bar height 40 give radius 20 and 560 to split.
        radius = mHeight / 2;
        mWidth = mWidth - radius * 2;
        // Equal values, including 0 and 0 where the ratio would be 0/0, split the width in half.
        if (leftNum == rightNum) {
            leftW = mWidth / 2;
            rightW = mWidth / 2;
        } else {
            // Left 300 and right 100 give a ratio of 0.75, so leftW is 420 and rightW is 140 of
            // 560; rightW is the remainder, so the two always add up to the full inner width.
            float leftRatio = leftNum / (leftNum + rightNum);
            leftW = (int) (mWidth * leftRatio);
            rightW = mWidth - leftW;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        cal();
        int left = getMeasuredWidth() - radius * 2;
        int top = textHeight;
        int right = getMeasuredWidth();
        int bottom = mHeight + top;
        mPaint.setColor(rightColor);
        // The right color is drawn first: a half circle at the right end, then the right share
        // starting at radius + leftW. The left cap and left share follow in the left color.
        RectF rectF = new RectF(left, top, right, bottom);
        //处理右侧半圆
        canvas.drawArc(rectF, -90, 180, true, mPaint);
        //处理中间部分
        left = radius + leftW;
        right = left + rightW;
        canvas.drawRect(left, top, right, bottom, mPaint);
        //处理左侧部分
        mPaint.setColor(leftColor);
        left = 0;
        right = radius * 2;
        RectF rectF1 = new RectF(left, top, right, bottom);
        //处理左侧部分
        canvas.drawArc(rectF1, 90, 180, true, mPaint);
        left = radius;
        right = left + leftW;
        canvas.drawRect(left, top, right, bottom, mPaint);
        //处理文字
        drawLeftText(canvas);
        drawRightText(canvas);
    }

    private void drawLeftText(Canvas canvas) {
        mPaint.setColor(leftColor);
        mPaint.setTextSize(numberTextSize);
        Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
        // The float is printed and cut at its decimal point, e.g. 1234 becomes "1234.0" and then
        // "1234".
        String stepStr = leftNum + "";
        stepStr = stepStr.substring(0, stepStr.indexOf("."));
        Rect rect = new Rect();
        mPaint.getTextBounds(stepStr, 0, stepStr.length(), rect);
        int stepNumberWidth = rect.width();
        rect.set(0, 0, stepNumberWidth, textHeight);
        // This baseline centers the text vertically in the rect: the rect's middle minus the
        // middle of the font's top and bottom offsets.
        int baseLineY = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(stepStr, 0, baseLineY, mPaint);
        mPaint.setTextSize(stepTextSize);
        String unitStr = getResources().getString(R.string.steps);
        mPaint.getTextBounds(unitStr, 0, unitStr.length(), rect);
        rect.set(stepNumberWidth, 0, stepNumberWidth + rect.width(), textHeight);
        baseLineY = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        // The unit is drawn 20 px past the number's width.
        canvas.drawText(unitStr, stepNumberWidth + 20, baseLineY, mPaint);
    }

    private void drawRightText(Canvas canvas) {
        mPaint.setColor(rightColor);
        Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
        mPaint.setTextSize(stepTextSize);
        String unitStr = getResources().getString(R.string.steps);
        Rect rect = new Rect();
        mPaint.getTextBounds(unitStr, 0, unitStr.length(), rect);
        int stepNumberWidth = rect.width();
        // The right text is right-aligned below the bar: the unit ends at the view's right edge,
        // and the number sits just left of it, shifted another 20 px.
        int left = getMeasuredWidth() - stepNumberWidth;
        rect.set(left, textHeight + mHeight, getMeasuredWidth(), textHeight + mHeight + textHeight);
        int baseLineY = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(unitStr, rect.left, baseLineY, mPaint);
        mPaint.setTextSize(numberTextSize);
        String stepStr = rightNum + "";
        stepStr = stepStr.substring(0, stepStr.indexOf("."));
        Rect rect1 = new Rect();
        mPaint.getTextBounds(stepStr, 0, stepStr.length(), rect1);
        //得到步数字符串的长度
        left = left - rect1.width();
        rect1.set(left, textHeight + mHeight, stepNumberWidth + left, textHeight + mHeight + textHeight);
        baseLineY = (rect1.bottom + rect1.top - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(stepStr, rect1.left - 20, baseLineY, mPaint);


    }
}
