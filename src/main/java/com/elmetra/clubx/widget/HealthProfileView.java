/*
 * Draws a horizontal track of colored segments with rounded ends, the inner threshold values under
 * the joins, a row of color legends, and a white marker with a label over the current value.
 * Segment i spans indexes[i] to indexes[i + 1] and uses colors[i] and annotations[i]. Layout sizes
 * start in dp and are turned into pixels once in the constructor. setValue stores the value and
 * label and requests a redraw; onDraw walks the segments left to right, turning the value into a
 * pixel offset and marking the segment that holds it, or an end of the track when it is out of
 * range.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.elmetra.clubx.util.CUtil;

import java.text.DecimalFormat;

public class HealthProfileView extends View {
    private Context mContext;
    /**
     * The drawing loop runs once per color, so indexes needs one more entry than this array, and
     * annotations at least as many.
     */
    private int[] colors = new int[]{
            Color.parseColor("#01a9ff"),
            Color.parseColor("#42d14c"),
            Color.parseColor("#ffd11a"),
            Color.parseColor("#ff7800"),
            Color.parseColor("#f75b49"),
    };
    private float[] indexes = new float[]{
            15,
            18.5f,
            24,
            27,
            32,
            40
    };
    private String[] annotations = new String[]{"偏瘦", "正常", "偏胖", "肥胖", "超重"};
    private String indexText = "";
    /**
     * -1 means no value yet: onDraw then skips the out-of-range marker, and the negative offset
     * matches no segment. setValue never stores -1, since it turns values at or below 0 into 0.
     */
    private float currentIndex = -1;
    private String currentStr = "";
    //当前位置指示文字距离顶部距离
    private int currentIndexMarginTop = 36;
    //当前位置指示文字大小
    private int currentIndexFontSize = 18;
    //当前位置指示文字颜色
    private int currentIndexColorGray = Color.parseColor("#999999");
    //指示标签字体样式
    private Typeface currentIndexFont = Typeface.create("PingFang-SC-Medium", Typeface.NORMAL);
    //线的高度(倒角直径)
    private int lineHeight = 8;
    //每条线间的间距
    private float lineDivideSpacing = 0.5f;
    //线距离顶部的距离
    private int lineMarginTop = 68;
    //底部阈值文字颜色
    private int indexColor = Color.parseColor("#999999");
    //底部阈值文字大小
    private int indexFontSize = 10;
    //底部阈值文字距离顶部的距离
    private int indexMarginTop = 85;
    //底部阈值文字字体
    private Typeface indexFont = Typeface.create("PingFang-SC-Regular", Typeface.NORMAL);
    //底部标签的文字大小
    private int annotationFontSize = 10;
    //底部标签的文字颜色
    private int annotationTextColor = Color.parseColor("#999999");
    //底部标签的文字和标签的距离
    private int annotationTextMarginLeft = 5;
    //底部标签距离顶部的距离
    private int annotationMarginTop = 111;
    //底部标签文字字体
    private Typeface annotationFont = Typeface.create("PingFang-SC-Regular", Typeface.NORMAL);
    //阈值格式
    private DecimalFormat decimalFormat = new DecimalFormat("0.#");

    /**
     * None of these setters calls invalidate, so new arrays or a new format appear on the next
     * draw, such as the one setValue triggers.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public HealthProfileView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initDataDip2Px();
    }

    public void setIndexes(float[] indexes) {
        this.indexes = indexes;
    }

    public void setAnnotations(String[] annotations) {
        this.annotations = annotations;
    }

    public void setDecimalFormat(DecimalFormat decimalFormat) {
        this.decimalFormat = decimalFormat;
    }

    public DecimalFormat getDecimalFormat() {
        return decimalFormat;
    }

    public void setValue(float index, String head, String str) {
        this.currentIndex = index;
        this.currentStr = str;
        if (index <= 0f) currentIndex = 0;
        this.indexText = head;
        invalidate();
    }

    /**
     * Overwrites the dp fields with pixel values in place, so a second call would scale them
     * twice.
     */
    private void initDataDip2Px() {
        currentIndexMarginTop = CUtil.dip2px(mContext, currentIndexMarginTop);
        currentIndexFontSize = CUtil.dip2px(mContext, currentIndexFontSize);
        lineHeight = CUtil.dip2px(mContext, lineHeight);
        lineDivideSpacing = CUtil.dip2px(mContext, lineDivideSpacing);
        lineMarginTop = CUtil.dip2px(mContext, lineMarginTop);
        indexFontSize = CUtil.dip2px(mContext, indexFontSize);
        indexMarginTop = CUtil.dip2px(mContext, indexMarginTop);
        annotationFontSize = CUtil.dip2px(mContext, annotationFontSize);
        annotationTextMarginLeft = CUtil.dip2px(mContext, annotationTextMarginLeft);
        annotationMarginTop = CUtil.dip2px(mContext, annotationMarginTop);
    }

    /**
     * Recomputed on every draw because drawCustomView consumes currentWidth by subtracting each
     * segment's width.
     */
    private float totalWidth;
    private float rectangleWidth;
    private float currentWidth;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        totalWidth = getWidth();
        // This is the width left for the colored rectangles: the view width minus the gaps between
        // segments (indexes.length - 2 of them, 4 by default) and the two end caps of lineHeight /
        // 2 each. For example, a 1000 px view with 1 px gaps and a 16 px line gives 1000 - 4 - 16
        // = 980.
        rectangleWidth = totalWidth - lineDivideSpacing * (indexes.length - 2) - lineHeight;
        // Maps the value linearly from indexes[0]..last onto that width. With the defaults and 980
        // px, a value of 21 gives 980 * 6 / 25 = 235.2; segment 0 is 137.2 wide, so 98 px remain
        // and the marker lands 98 px into segment 1, drawn in colors[1].
        currentWidth = rectangleWidth * (currentIndex - indexes[0]) / (indexes[indexes.length - 1] - indexes[0]);
        float x = 0;
        float y = 0;
        Paint antiAliasP = new Paint();
        antiAliasP.setAntiAlias(true);
        Paint indexPaint = new Paint();
        indexPaint.setColor(indexColor);
        indexPaint.setTextSize(indexFontSize);
        indexPaint.setTypeface(indexFont);
        drawCustomView(canvas, x, y, antiAliasP, indexPaint, decimalFormat);
        if (currentIndex != -1) {
            drawOversizeBmp(canvas, y, decimalFormat);
        }
    }

    //绘制超出范围效果
    private void drawOversizeBmp(Canvas canvas, float y, DecimalFormat decimalFormat) {
        // Values below the range sit at x 0 and values above it at totalWidth; the triangle and
        // text helpers then pull both back inside the view.
        if (currentIndex < indexes[0]) {
            drawCurrentTriangle(canvas, 0, lineMarginTop + y);
            drawSymmetryText(canvas, currentStr, 0, y, colors[0]);
        } else if (currentIndex > indexes[indexes.length - 1]) {
            drawCurrentTriangle(canvas, totalWidth, lineMarginTop + y);
            drawSymmetryText(canvas, currentStr, totalWidth, y, colors[colors.length - 1]);
        }
    }

    private void drawCustomView(Canvas canvas, float x, float y, Paint p, Paint indexPaint, DecimalFormat decimalFormat) {
        for (int i = 0; i < colors.length; i++) {
            p.setColor(colors[i]);
            if (i == 0) {
                //目前只做两边左右两端都有圆角的效果
                drawHalfCircle(canvas, lineHeight / 2, x, y + lineMarginTop, p, 90, 180);
                indexPaint.setTextAlign(Paint.Align.LEFT);
                x += lineHeight / 2;
            } else {
                //绘制指数位
                indexPaint.setTextAlign(Paint.Align.CENTER);
                // Thresholds are printed only at joins, centred on the start of segments 1 onward,
                // so the outer bounds (15 and 40 by default) never appear; with "0.#", 18.5 prints
                // as 18.5 and 24 as 24.
                canvas.drawText(decimalFormat.format(indexes[i]), x, indexMarginTop + y + indexFontSize, indexPaint);
            }
            float w = rectangleWidth * (indexes[i + 1] - indexes[i]) / (indexes[indexes.length - 1] - indexes[0]);
            drawRectangleLine(canvas, w, lineHeight, x, y + lineMarginTop, p);
            // currentWidth shrinks by each segment width below, so here it is the offset inside
            // segment i. An offset exactly on a boundary belongs to the segment that starts there.
            if (currentWidth >= 0 && currentWidth < w) {
                drawCurrentTriangle(canvas, currentWidth + x, lineMarginTop + y);
                drawSymmetryText(canvas, currentStr, x + currentWidth, y, colors[i]);
            }
            currentWidth -= w;
            if (i == colors.length - 1) {
                x += w;
                // x is now the right end of the last rectangle; a box from x - r to x + r with a
                // 270° start and a 180° sweep fills the right half of the circle, closing the
                // track.
                drawHalfCircle(canvas, lineHeight / 2, x - lineHeight / 2, y + lineMarginTop, p, 270, 180);
                x += lineHeight / 2;
                indexPaint.setTextAlign(Paint.Align.RIGHT);
            } else {
                x += lineDivideSpacing + w;
            }
            //绘制底部标签
            int cautionLen = annotationFontSize * 2 + annotationTextMarginLeft + lineHeight;
            // Spreads the items so the first starts at 0 and the last ends at totalWidth: with a
            // 1000 px view, cautionLen 100 and five labels, item 4 lands at 500 * 4 / 4 + 400 =
            // 900. The value goes negative only when the view is narrower than one item, hence the
            // clamp.
            float annotationX = (totalWidth - annotations.length * cautionLen) * i / (annotations.length - 1) + i * cautionLen;
            if (annotationX < 0) annotationX = 0;
            drawColorAnnotations(canvas, colors[i], annotations[i], annotationX, y + annotationMarginTop);
        }

    }

    // 当前数值位置绘制白色倒三角形
    private void drawCurrentTriangle(Canvas canvas, float x, float y) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        // The marker is 0.4 × lineHeight wide and tall, with its base on the track's top edge, and
        // x is clamped so that it never runs over either rounded cap.
        float triangleW = (float) (lineHeight * 0.4);
        if (x < lineHeight / 2 + triangleW / 2) {
            x = lineHeight / 2 + triangleW / 2;
        } else if (x > totalWidth - lineHeight / 2 - triangleW / 2) {
            x = totalWidth - lineHeight / 2 - triangleW / 2;
        }
        drawInvertedTriangle(canvas, (float) (lineHeight * 0.4), (float) (lineHeight * 0.4), x, y, paint);
    }

    //绘制颜色标签
    private void drawColorAnnotations(Canvas canvas, int color, String text, float x, float y) {
        Paint p = new Paint();
        p.setColor(color);
        RectF rect = new RectF(x, y, lineHeight + x, lineHeight + y);
        canvas.drawOval(rect, p);
        p.setColor(annotationTextColor);
        p.setTextAlign(Paint.Align.LEFT);
        p.setTextSize(annotationFontSize);
        p.setTypeface(annotationFont);
        canvas.drawText(text, lineHeight + x + annotationTextMarginLeft, lineHeight + y, p);
    }

    private void drawSymmetryText(Canvas canvas, String text, float x, float y, int color) {
        Paint p = new Paint();
        p.setTypeface(currentIndexFont);
        p.setTextSize(currentIndexFontSize);
        p.setColor(currentIndexColorGray);
        p.setTextAlign(Paint.Align.LEFT);
        // Centres the combined head, space and value on x, shifted to stay inside the view. The
        // head is drawn gray, left-aligned at the left edge, and the value right-aligned at the
        // right edge in the segment color, so the space falls between them.
        float totalW = p.measureText(indexText + " " + currentStr);
        if (x - totalW / 2f < 0) {
            x = totalW / 2f;
        } else if (x > totalWidth - totalW / 2f) {
            x = totalWidth - totalW / 2f;
        }
        canvas.drawText(indexText, x - totalW / 2f, currentIndexMarginTop + y + currentIndexFontSize, p);
        p.setColor(color);
        p.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(currentStr, (totalW / 2f) + x, currentIndexMarginTop + y + currentIndexFontSize, p);
    }

    private void drawInvertedTriangle(Canvas canvas, float width, float height, float x, float y, Paint p) {
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);

        // The base runs along y from x - width / 2 to x + width / 2, and the apex sits height
        // below it at x, so the point faces down.
        path.moveTo(x - width / 2, y);
        path.lineTo(width / 2 + x, y);
        path.lineTo(x, y + height);
        path.close();
        canvas.drawPath(path, p);
    }

    /**
     * 画半圆，左右都可以实心
     *
     * @param radius     半径
     * @param x          起点x坐标
     * @param y          起点y坐标
     * @param startAngle 起始角度
     * @param sweepAngle 角度范围
     */
    private void drawHalfCircle(Canvas canvas, float radius, float x, float y, Paint paint, int startAngle, int sweepAngle) {
        Path path = new Path();
        path.addCircle(x, y, radius, Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        RectF rectF = new RectF();
        /*startAngle:开始角度，顺时针为正角度
      　sweepAngle：弧的跨度*/
        rectF.set(x, y, radius * 2 + x, radius * 2 + y);// 第一个参数：弧形距离左边界的距离，第二个参数：弧形距离上方的距离，第三个参数：弧形距离左边界的距离+圆形半径2倍的值，第四个参数：弧形距离上方的距离+圆形半径2倍的值
        // useCenter true fills a wedge, so a 180° sweep draws a solid half disc.
        canvas.drawArc(rectF, startAngle, sweepAngle, true, paint);
    }

    private void drawRectangleLine(Canvas canvas, float width, float height, float x, float y, Paint p) {
        RectF rectF = new RectF();
        rectF.left = x;
        rectF.top = y;
        rectF.right = x + width;
        rectF.bottom = y + height;
        p.setStyle(Paint.Style.FILL);
        canvas.drawRect(rectF, p);
    }
}
