/*
 * Draws a sleep chart as one bar per minute across a span of whole hours, with stage labels on the
 * left, hour labels along the bottom and faint grid lines. cal works out the paddings and the hour
 * list from startH and endH. onMeasure then turns the view size into pixels per minute (xOffset)
 * and pixels per value unit (yOffset). onDraw paints the labels, then the bars, placing them with
 * getX and getY. set replaces the range and data and re-runs cal before requesting layout and a
 * redraw, because the offsets depend on the hour count. Bar values use a 0 to 100 scale where 0
 * draws nothing.
 */
package com.elmetra.clubx.biz.clubble.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.elmetra.clubx.biz.clubble.widget.pojo.SleepViewPojo;

import java.util.ArrayList;
import java.util.List;

public class SleepTimeView extends View {

    //定义Paint画笔
    private Paint linePaint, tagTextPaint, bottomTextPaint, bgLinePaintX, bgLinePaintY;

    //定义Canvas画布的宽和高
    private int mWidth, mHeight;

    //文字内边距
    private int tagsPadding;

    //底部文字内边距
    private int bottomTextPadding;

    //获取计算出的像素差和基准像素差
    private float xOffset, yOffset;

    //Y轴最大值
    private float MAX_VALUE_Y = 100;

    //顶部空余区域，图表距离View顶部的高度
    private int MARGIN_TOP;

    //左侧的标签
    private String[] tags = new String[]{"入睡", "浅睡", "深睡"};

    //左侧标签区域宽度
    private int leftPadding;

    //下部文字高度
    private int bottomPadding;

    //底部文字的X最后的 坐标
    private float lastBottomXEnd;

    //定义时间点集合（0 时 -  23 时）
    private List<Integer> hours;

    //开始时间
    private int startH = 22;

    //结束时间
    private int endH = 8;

    //高值的颜色
    private int hightColor = Color.parseColor("#4ECEFF");

    //低值的颜色
    private int lowColor = Color.parseColor("#C8F0FF");

    //数据集合
    private List<SleepViewPojo> datas;

    private int hold;

    public SleepTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        //初始化标签画笔
        tagTextPaint = new Paint();
        tagTextPaint.setAntiAlias(true);
        tagTextPaint.setColor(Color.parseColor("#666666"));
        // Text sizes here are raw pixels, unlike the paddings, which cal converts from dp.
        tagTextPaint.setTextSize(31);

        //初始化底部文字画笔
        bottomTextPaint = new Paint();
        bottomTextPaint.setAntiAlias(true);
        bottomTextPaint.setColor(Color.parseColor("#999999"));
        bottomTextPaint.setTextSize(25);

        //背景线  横线 画笔
        bgLinePaintX = new Paint();
        bgLinePaintX.setAntiAlias(true);
        bgLinePaintX.setColor(Color.parseColor("#4CDDDDDD"));

        //背景线  竖线 画笔
        bgLinePaintY = new Paint();
        bgLinePaintY.setAntiAlias(true);
        bgLinePaintY.setColor(Color.parseColor("#7FDDDDDD"));

        //数据线 画笔
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#4ECEFF"));

        // Run once here so hours and the paddings exist before the first onMeasure, which divides
        // by hours.size().
        cal();
    }


    /**
     * datas is kept by reference, so later changes to the caller's list show on the next draw.
     */
    public void set(int startH,int endH,List<SleepViewPojo> datas,int hold){
        this.startH = startH;
        this.endH = endH;
        this.datas = datas;
        this.hold = hold;
        cal();
        // requestLayout makes onMeasure recompute xOffset for the new hour count; invalidate alone
        // would keep the old scale.
        requestLayout();
        invalidate();
    }

    private void cal() {
        //顶部空余区域，图表距离View顶部的高度
        MARGIN_TOP = dip2px(20);

        //标签文字上下左右的内边距
        tagsPadding = dip2px(11);

        //底部文字的内边距
        bottomTextPadding = dip2px(16);

        // For hours between 0 and 23 the list always holds at least startH, which the get(0) below
        // relies on.
        hours = getHs(startH, endH);

        // Width of the left label column: the first tag's text width plus padding on both sides.
        leftPadding = getTextWAndH(tags[0], tagTextPaint)[0] + tagsPadding * 2;

        // Height of the bottom band: an hour label's text height plus padding above and below.
        bottomPadding = getTextWAndH(hours.get(0) + "", bottomTextPaint)[1] + bottomTextPadding * 2;
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //得到宽度
        mWidth = getMeasuredWidth();
        //得到高度
        mHeight = getMeasuredHeight();
        //宽度方向上每分钟的像素偏移量，计算X轴计算基准。
        xOffset = (mWidth - leftPadding) / (float)(hours.size() * 60);
        //计算Y轴基准线
        yOffset = (mHeight - bottomPadding - MARGIN_TOP) / MAX_VALUE_Y;
    }



    /**
     * draw 方法。
     *
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTags(canvas);
        drawBottomTexts(canvas);
        drawLines(canvas);
    }


    private void drawLines(Canvas canvas) {

        // Null or empty data still leaves the labels and grid drawn by onDraw.
        if(datas == null || datas.size() == 0) return;

        for (SleepViewPojo sleepViewPojo : datas) {
            if (sleepViewPojo.getValue() == 0) {//没有数据的地方空隙
                continue;
            }
            // getIndex is a minute offset from the first hour; each bar is one minute (xOffset)
            // wide and runs from its value height down to the zero line.
            float left = getX(sleepViewPojo.getIndex());
            float top = getY(sleepViewPojo.getValue());

            float right = left + xOffset;
            float bottom = getY(0);

            // Only exactly 100 gets the high color; any other nonzero value gets the low color.
            linePaint.setColor(sleepViewPojo.getValue() == 100 ? hightColor : lowColor);
            canvas.drawRect(new RectF(left, top, right, bottom), linePaint);
        }
    }


    /**
     * 绘制tag文字和底部 背景线
     *
     * @param canvas 画布
     */
    private void drawTags(Canvas canvas) {
        //Tags Draw.
        for (int i = 0; i < tags.length; i++) {
            // With three tags the step is 100 / 2 = 50, so the tags sit at values 0, 50 and 100:
            // the first on the bottom line and the last at the top margin.
            float y = getY((int) (i * (MAX_VALUE_Y / (tags.length - 1))));
            canvas.drawText(tags[i], tagsPadding, y, tagTextPaint);
            //画背景横线
            canvas.drawLine(leftPadding, y, mWidth, y, bgLinePaintX);
        }
    }


    /**
     * 绘制底部文字和上部背景线
     *
     * @param canvas 画布
     */
    private void drawBottomTexts(Canvas canvas) {
        // Reset on every draw so the overlap check starts fresh.
        lastBottomXEnd = 0;
        //Bottom Texts Draw.
        for (int i = 0; i < hours.size(); i++) {
            float startX = getX(i * 60);
            String xValue = hours.get(i) + "";
            float endX = startX + getTextWAndH(xValue, bottomTextPaint)[0];
            // A label is drawn only if it starts at or after the end of the last drawn one; an
            // hour that would overlap loses both its text and its vertical grid line.
            if (lastBottomXEnd == 0 || !(lastBottomXEnd > startX)) {
                lastBottomXEnd = endX;
                // The baseline sits bottomTextPadding above the view's bottom edge.
                canvas.drawText(xValue, startX, mHeight - bottomTextPadding, bottomTextPaint);
                canvas.drawLine(startX, 0, startX, getY(0), bgLinePaintY);
            }
        }
    }




    /**
     * 获取文本的width  和 height
     *
     * @param text  文本
     * @param paint 画笔
     * @return 返回width , height
     */
    private int[] getTextWAndH(String text, Paint paint) {
        Rect rect = new Rect();
        // getTextBounds gives the tight box around the glyphs, so the measured height depends on
        // the characters and not on font metrics.
        paint.getTextBounds(text, 0, text.length(), rect);
        int width = rect.width();
        int height = rect.height();
        return new int[]{width, height};
    }

    /**
     * dp to px
     *
     * @param dpValue dp
     * @return px
     */
    private int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 11 dp at density 1.5 gives
        // 16.5 + 0.5 = 17 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取该值在Y轴的像素值
     *
     * @param value 值
     * @return Y轴像素值
     */
    private float getY(int value) {
        // The cast applies to MAX_VALUE_Y - value before scaling; value 100 maps to MARGIN_TOP and
        // value 0 to MARGIN_TOP + 100 * yOffset, the chart's zero line.
        return (int) (MAX_VALUE_Y - value) * yOffset + MARGIN_TOP;
    }

    /**
     * 获取该位置的像素值
     *
     * @param index 下标 计算的 分钟值。
     * @return X轴像素值
     */
    private float getX(int index) {
        // index is in minutes, so hour i starts at getX(i * 60).
        return leftPadding + xOffset * index;
    }

    /**
     * 获取整点集合  0 时 -  23 时 （20时，21时，22时）
     *
     * @param startH 开始时间(H)
     * @param endH   结束时间(H)
     * @return List< Integer>
     */
    private List<Integer> getHs(int startH, int endH) {
        List<Integer> hs = new ArrayList<>();
        int tag = startH;
        // An end at or before the start means the range crosses midnight: count up to 23, wrap to
        // 0, then stop after endH.
        if (endH <= startH) {
            boolean secDay = false;
            while (true) {
                // Example 22 to 8: 22, 23, then the wrap, then 0 through 8, giving 11 hours. Equal
                // start and end, such as 5 and 5, yields 25 entries, from 5 around to 5.
                if (!secDay && tag > 23) {
                    secDay = true;
                    tag = 0;
                } else if (secDay && tag > endH) {
                    break;
                }
                hs.add(tag);
                tag++;
            }
        } else {
            // Same-day range with both ends included: 8 to 10 gives 8, 9, 10.
            while (tag <= endH) {
                hs.add(tag);
                tag++;
            }
        }
        return hs;
    }
}
