/*
 * Draws a heart-rate chart in one of three layouts chosen by type: 0 plots one point per hour of a
 * day from heartItemPayloads as a connected line, 1 draws seven weekday columns, and 2 draws one
 * column per entry of summaries. Each column is a gradient capsule from the lowest to the highest
 * rate, with a dot for the basic rate. Callers pass data through the setters and the value range
 * through setConfig, and getHeartPointHeight scales vertical positions against that range. onDraw
 * refreshes width and height from the measured size, draws the chosen layout, then the touch
 * overlay. onTouchEvent records the touch x and toggles the overlay; drawFloaingWindow inflates a
 * popup, lets handleClick fill its text and snap the x to the touched column, and draws the popup
 * beside a vertical indicator line.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.HeartDataSummary;
import com.elmetra.clubx.base.entity.HeartItemPayload;
import com.elmetra.clubx.util.CUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class HeartReportFormView extends View {

    /**
     * Points for the day view. This list is owned here: setHeartItemPayloads refills it by
     * copying, and drawByDay sorts it in place.
     */
    private List<HeartItemPayload> heartItemPayloads;
    /**
     * Week or month entries in column order; index i is drawn as column i, and handleClick labels
     * column i from the same index.
     */
    private List<HeartDataSummary> summaries;

    /**
     * 0 draws the day line, 1 the week columns and 2 the month columns; any other value draws only
     * the touch overlay.
     */
    private int type = 0;
    /**
     * One dp in pixels, cached by init; getHeartPointHeight and drawByDay scale with this field,
     * while the week and month methods compute local copies.
     */
    private float dp1;
    /**
     * Refreshed from the measured size at the start of every onDraw, so handleClick works with the
     * size of the current draw.
     */
    private float width, height;
    /**
     * Raw touch x from onTouchEvent, overwritten by handleClick with the position of the touched
     * hour or column so the indicator line lands on the data.
     */
    private float clickIndexX;
    /**
     * Set only by a DOWN or MOVE inside the view and cleared by UP or CANCEL; a touch that moves
     * outside keeps the last state.
     */
    private boolean showClickWindow = false;
    /**
     * Text views of the popup inflated in the current draw, reassigned by handleClick every time.
     */
    private TextView topFloatingText;
    private TextView bottomFloatingText;
    /**
     * Heart-rate range mapped onto the 80dp plot height; both default to 0 until setConfig is
     * called.
     */
    private long max, min;
    // 日期格式化
    private SimpleDateFormat HHMMformat = new SimpleDateFormat("HH:mm");
    /**
     * The ":00" in the pattern is literal text, so any time is shown as its hour with minutes 00;
     * for example, 14:37 becomes 14:00.
     */
    private SimpleDateFormat HHformat = new SimpleDateFormat("HH:00");

    public HeartReportFormView(Context context) {
        super(context);
        init();
    }

    public HeartReportFormView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeartReportFormView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /***
     * 设置最值
     */
    public void setConfig(long min, long max) {
        // min maps to the plot baseline and max to 80dp above it; when they are equal, drawByDay
        // places every point at the top.
        this.min = min;
        this.max = max;
    }

    /**
     * 设置显示类型
     */
    public void setType(int type) {
        // No redraw is requested here; the new layout appears on the next draw.
        this.type = type;
    }

    /**
     * 按日显示时，心率点的数据集
     */
    public void setHeartItemPayloads(List<HeartItemPayload> heartItemPayloads) {
        // Copies the entries into the owned list, so later changes to the caller's list do not
        // reach the chart; a null argument makes addAll throw. No redraw is requested.
        this.heartItemPayloads.clear();
        this.heartItemPayloads.addAll(heartItemPayloads);
    }

    /**
     * 按周/月显示时，单个柱状条的数据
     */
    public void setSummaries(List<HeartDataSummary> summaries) {
        // Copies into the owned list like setHeartItemPayloads; the week view reads at most the
        // first seven entries.
        this.summaries.clear();
        this.summaries.addAll(summaries);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read on every draw, so the layout methods and the later handleClick call share the
        // current size.
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        // 绘制前景内容
        switch (type) {
            case 0:
                drawByDay(canvas);
                break;

            case 1:
                drawByWeek(canvas);
                break;

            case 2:
                drawByMonth(canvas);
                break;

            default:
                break;
        }

        // Drawn last so the popup and indicator line sit over the chart.
        drawFloaingWindow(canvas);
    }

    /**
     * 画心率月数据
     */

    private void drawByMonth(Canvas canvas) {
        // One column per entry: column i starts at x = i*(histogramW+5dp), so n columns and n-1
        // gaps fill the width exactly. Example with dp1 = 2, width 900 and 30 entries: histogramW
        // = (900 - 29*10)/30 ≈ 20.33 px.
        float histogramW; // 柱状条的宽度
        float histogramSpace; // 柱状条之间的间距
        float bottomTvH; // 底部文案高度
        float histogramBottom; // 心率柱状条底
        float dp40 = CUtil.dip2px(getContext(), 40);
        float dp5 = CUtil.dip2px(getContext(), 5);

        float dp1 = CUtil.dip2px(getContext(), 1);
        // Empty summaries draw nothing, which also keeps the width division off zero entries.
        if (summaries.isEmpty())
            return;

        histogramW = (width - (summaries.size() - 1) * dp5) / summaries.size();
        histogramSpace = dp5;
        // Labels sit 19dp above the bottom and the column baseline 42dp above it; heart values are
        // plotted starting 40dp above that baseline and reach up to 80dp higher.
        bottomTvH = height - 19 * dp1;
        histogramBottom = height - 42 * dp1;
        Paint pathP = new Paint();
        pathP.setColor(ResourcesCompat.getColor(getResources(), R.color.heart_red, null));
        pathP.setStrokeWidth(dp1 * 2);

        Paint whiteP = new Paint();
        whiteP.setStrokeWidth(dp1);
        whiteP.setColor(Color.WHITE);

        // Previous basic point drawn; basicHeartY is reset to 0 on a day without data, so no
        // connecting line crosses the gap.
        float basicHeartY = 0, basicHeartX = 0;
        Paint basicLineP = new Paint();
        basicLineP.setStrokeWidth(dp1);
        basicLineP.setColor(Color.WHITE);
        basicLineP.setStyle(Paint.Style.STROKE);


        Paint textP = new Paint();
        textP.setColor(Color.WHITE);
        textP.setTextSize(dp1 * 5);
        String indexStr;
        float strW;
        // The white outline around each capsule extends 0.7dp beyond it, and its corner radius is
        // larger by the same amount.
        float gradientCircleR = 2.5f * dp1;
        float strokeGradientCircleR = gradientCircleR + 0.7f * dp1;

        Paint gradientP = new Paint();
        gradientP.setAntiAlias(true);
        Paint strokeGradientP = new Paint();
        strokeGradientP.setAntiAlias(true);
        strokeGradientP.setColor(Color.WHITE);

        // Basic points are collected so their dots can be drawn after the loop, on top of the
        // connecting lines.
        List<float[]> basicPoints = new ArrayList<>();
        for (int i = 0; i < summaries.size(); i++) {
            float lastX = i * (histogramW + histogramSpace);

            // 数据校验，基础心率小于 20 时视为无效数据
            if (i < summaries.size()) {
                HeartDataSummary summary = summaries.get(i);
                // A missing entry or a basic rate below 20 counts as no data; only the baseline
                // strip and the day label are drawn for it.
                if (null == summary || summary.getBasic() < 20) {
                    basicHeartY = 0;
                    // 画底部矩形
                    BitmapDrawable Img = (BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.mipmap.month_day_line, null);
                    // The strip is dp40/40 = 1dp tall, with the bitmap stretched over the column
                    // width.
                    RectF iR = new RectF(lastX, histogramBottom - dp40 / 40, lastX + histogramW, histogramBottom);
                    canvas.drawBitmap(Img.getBitmap(), null, iR, null);

                    // 日期字符串
                    indexStr = "" + (i + 1);
                    // Day labels are 1-based and padded to two digits: index 0 gives 01, and index
                    // 9 gives 10.
                    if (i < 9)
                        indexStr = "0" + indexStr;
                    strW = textP.measureText(indexStr);
                    canvas.drawText(indexStr, lastX + histogramW / 2 - strW / 2, bottomTvH, textP);
                    continue;
                }

                // The capsule is 4.4dp wide and centered on the column; its top comes from the
                // highest rate and its bottom from the lowest.
                float gradientL = lastX + histogramW / 2 - 2.2f * dp1; // 左侧点
                float gradientT = histogramBottom - 40 * dp1 - getHeartPointHeight(summary.getHighest()); // 顶点
                float gradientB = histogramBottom - 40 * dp1 - getHeartPointHeight(summary.getLowest()); // 底点
                float gradientR = lastX + histogramW / 2 + 2.2f * dp1; // 右侧点
                float gradientC = lastX + histogramW / 2;    // 中心点
                float basicHeartCY = histogramBottom - 40 * dp1 - getHeartPointHeight(summary.getBasic());    // 基础心率点 Y轴
                float basicHeartCX = gradientC; // 基础心率点 X轴

                // 若最大最小心率过于接近，则增大心率区域特别绘制
                if (gradientB - gradientT < 10 * dp1) {
                    // When the range is under 10dp tall, the capsule becomes a fixed 10dp centered
                    // on the basic point so it stays visible. For example, equal lowest and
                    // highest rates give a 0dp span and a 10dp capsule.
                    gradientB = basicHeartCY + 5 * dp1;
                    gradientT = basicHeartCY - 5 * dp1;
                }
                RectF gradientR1 = new RectF(gradientL, gradientT, gradientR, gradientB);

                // 画心率区域
                LinearGradient shader = new LinearGradient(
                        gradientR1.width() / 2, gradientT,
                        gradientR1.width() / 2, gradientB,
                        new int[]{
                                ResourcesCompat.getColor(getResources(), R.color.high_heart_color, null),
                                ResourcesCompat.getColor(getResources(), R.color.low_heart_color, null)
                        }, null, Shader.TileMode.CLAMP);
                // The gradient runs vertically, from the high color at the capsule's top to the
                // low color at its bottom; CLAMP holds the end colors beyond those edges.
                gradientP.setShader(shader);
                // 处理圆角
                float cornerRadius = gradientR1.width() / 2;
                // The white outline is drawn first and the gradient capsule over it, leaving a
                // 0.7dp white border.
                canvas.drawRoundRect(new RectF(gradientL - 0.7f * dp1, gradientT- 0.7f * dp1, gradientR + 0.7f * dp1, gradientB + 0.7f * dp1),strokeGradientCircleR, strokeGradientCircleR, strokeGradientP);
                canvas.drawRoundRect(gradientR1, cornerRadius, cornerRadius, gradientP);
                // 连接相邻的基础心率点
                if (i > 0 && i < summaries.size()) {
                    // Both coordinates must be positive; after a day without data basicHeartY is
                    // 0, so the next valid day starts a new chain of segments.
                    if (basicHeartX > 0 && basicHeartY > 0) {
                        Path mPath = new Path();
                        mPath.moveTo(basicHeartX, basicHeartY);  // 设置Path的起点
                        mPath.lineTo(basicHeartCX, basicHeartCY); // 画线
                        canvas.drawPath(mPath, basicLineP);
                    }
                }
                basicPoints.add(new float[]{basicHeartCX, basicHeartCY});

                basicHeartY = basicHeartCY;
                basicHeartX = basicHeartCX;
            }

            // 画底部矩形
            BitmapDrawable bitmapDrawable = (BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.mipmap.month_day_line, null);
            // Reached only for valid days, because days without data draw their strip and label
            // before continue.
            RectF indicatorTR = new RectF(lastX, histogramBottom - dp40 / 40, lastX + histogramW, histogramBottom);
            canvas.drawBitmap(bitmapDrawable.getBitmap(), null, indicatorTR, null);

            // 日期字符串
            indexStr = "" + (i + 1);
            if (i < 9)
                indexStr = "0" + indexStr;
            strW = textP.measureText(indexStr);
            canvas.drawText(indexStr, lastX + histogramW / 2 - strW / 2, bottomTvH, textP);
        }

        // 画心率点
        for (float[] point : basicPoints) {
            // Each basic rate is marked by a red dot of 3dp radius with a 1.5dp white center.
            canvas.drawCircle(point[0], point[1], dp1 * 3, pathP);
            canvas.drawCircle(point[0], point[1], dp1 * 1.5f, whiteP);
        }
    }


    /**
     * 画心率周数据
     */
    private void drawByWeek(Canvas canvas) {
        // Always seven columns with 13dp gaps: histogramW = (width - 6*13dp)/7. Example with dp1 =
        // 2 and width 700: (700 - 156)/7 ≈ 77.7 px.
        float histogramW; // 柱状条的宽度
        float histogramSpace; // 柱状条之间的间距
        float bottomTvH; // 底部文案高度
        float histogramBottom; // 心率柱状条底
        float dp40 = CUtil.dip2px(getContext(), 40);
        float dp13 = CUtil.dip2px(getContext(), 13);

        float dp1 = CUtil.dip2px(getContext(), 1);

        histogramW = (width - 6 * dp13) / 7.0f;
        histogramSpace = dp13;

        Paint hightP = new Paint();
        Paint lowP = new Paint();
        Paint textP = new Paint();
        textP.setColor(Color.WHITE);
        textP.setTextSize(dp40 / 4);

        // Column labels run Monday through Sunday; summaries index 0 is drawn under Monday.
        String[] dayS = new String[7];
        dayS[0] = "周一";
        dayS[1] = "周二";
        dayS[2] = "周三";
        dayS[3] = "周四";
        dayS[4] = "周五";
        dayS[5] = "周六";
        dayS[6] = "周日";
        hightP.setColor(ResourcesCompat.getColor(getResources(), R.color.sleep_light_color, null));
        lowP.setColor(ResourcesCompat.getColor(getResources(), R.color.sleep_deep_color, null));
        // drawFloaingWindow uses the same 41.5dp offset for the foot of its indicator line.
        bottomTvH = height - 18.7f * dp1;
        histogramBottom = height - 41.5f * dp1;

        Path lp = new Path();


        Paint pathP = new Paint();
        pathP.setColor(ResourcesCompat.getColor(getResources(), R.color.heart_red, null));
        pathP.setStrokeWidth(dp1 * 2);

        Paint whiteP = new Paint();
        whiteP.setStrokeWidth(dp1 * 2);
        whiteP.setColor(Color.WHITE);

        float basicHeartY = 0, basicHeartX = 0;
        Paint basicLineP = new Paint();
        basicLineP.setStrokeWidth(dp1);
        basicLineP.setColor(Color.WHITE);
        basicLineP.setStyle(Paint.Style.STROKE);


        float gradientCircleR = (float)(dp1 * 4.5);
        float strokeGradientCircleR = gradientCircleR + 0.7f * dp1;

        Paint gradientP = new Paint();
        gradientP.setAntiAlias(true);
        Paint strokeGradientP = new Paint();
        strokeGradientP.setAntiAlias(true);
        strokeGradientP.setColor(Color.WHITE);

        List<float[]> basicPoints = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            float lastX = i * (histogramW + histogramSpace);
            // Columns beyond the end of summaries get only their weekday label, without the
            // baseline strip.
            if (i < summaries.size()) {
                HeartDataSummary summary = summaries.get(i);

                // 数据校验，基础心率需要大于 0
                if (null == summary || summary.getBasic() < 1) {
                    // A missing entry or a basic rate below 1 gets only the strip and the label;
                    // zeroing basicHeartY breaks the line chain at this column.
                    basicHeartY = 0;

                    // 画底部矩形
                    BitmapDrawable Img = (BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.mipmap.month_day_line, null);
                    RectF iR = new RectF(lastX, histogramBottom - dp40 / 40, lastX + histogramW, histogramBottom);
                    canvas.drawBitmap(Img.getBitmap(), null, iR, null);

                    float strW = textP.measureText(dayS[i]);
                    canvas.drawText(dayS[i], lastX + histogramW / 2 - strW / 2, bottomTvH, textP);
                    continue;
                }
                // The capsule is 9dp wide; its top comes from the highest rate and its bottom from
                // the lowest.
                float gradientL = lastX + histogramW / 2 - 4.5f * dp1; // 左侧点
                float gradientT = histogramBottom - 40 * dp1 - getHeartPointHeight(summary.getHighest()); // 顶点
                float gradientB = histogramBottom - 40 * dp1 - getHeartPointHeight(summary.getLowest()); // 底点
                float gradientR = lastX + histogramW / 2 + 4.5f * dp1; // 右侧点
                float gradientC = lastX + histogramW / 2;    // 中心点
                float basicHeartCY = histogramBottom - 40 * dp1 - getHeartPointHeight(summary.getBasic());    // 基础心率点 Y轴
                float basicHeartCX = gradientC; // 基础心率点 X轴

                // 若最大最小心率过于接近，则增大心率区域特别绘制
                if (gradientB - gradientT < 14 * dp1) {
                    // Spans under 14dp are replaced by a fixed 14dp capsule centered on the basic
                    // point.
                    gradientT = basicHeartCY - 7 * dp1;
                    gradientB = basicHeartCY + 7 * dp1;
                }
                RectF gradientR1 = new RectF(gradientL, gradientT, gradientR, gradientB);

                // 画心率区域
                LinearGradient shader = new LinearGradient(
                        gradientR1.width() / 2, gradientT,
                        gradientR1.width() / 2, gradientB,
                        new int[]{
                                ResourcesCompat.getColor(getResources(), R.color.high_heart_color, null),
                                ResourcesCompat.getColor(getResources(), R.color.low_heart_color, null)
                        }, null, Shader.TileMode.CLAMP);
                gradientP.setShader(shader);
                // 处理圆角
                float cornerRadius = gradientR1.width() / 2;
                // The outline is drawn first and the gradient capsule on top, giving a 0.7dp white
                // border.
                canvas.drawRoundRect(new RectF(gradientL - 0.7f * dp1, gradientT- 0.7f * dp1, gradientR + 0.7f * dp1, gradientB + 0.7f * dp1),strokeGradientCircleR, strokeGradientCircleR, strokeGradientP);
                canvas.drawRoundRect(gradientR1, cornerRadius, cornerRadius, gradientP);

                // 连接相邻的基础心率点
                if (i > 0 && i < 7) {
                    // Skips the segment when the previous column had no valid point.
                    if (basicHeartX > 0 && basicHeartY > 0) {
                        Path mPath = new Path();
                        mPath.moveTo(basicHeartX, basicHeartY);  // 设置Path的起点
                        mPath.lineTo(basicHeartCX, basicHeartCY); // 画线
                        canvas.drawPath(mPath, basicLineP);
                    }
                }
                basicPoints.add(new float[]{basicHeartCX, basicHeartCY});

                basicHeartY = basicHeartCY;
                basicHeartX = basicHeartCX;

                // 画底部矩形
                BitmapDrawable Img = (BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.mipmap.month_day_line, null);
                // Baseline strip for a valid day; days without data drew theirs before continue.
                RectF iR = new RectF(lastX, histogramBottom - dp40 / 40, lastX + histogramW, histogramBottom);
                canvas.drawBitmap(Img.getBitmap(), null, iR, null);
            }

            // 画底部文案
            float strW = textP.measureText(dayS[i]);
            // The label is drawn for every one of the seven columns, including those with no
            // entry.
            canvas.drawText(dayS[i], lastX + histogramW / 2 - strW / 2, bottomTvH, textP);
        }

        // 画心率点
        for (float[] point : basicPoints) {
            // The week view uses larger markers than the month view: a 5.5dp red dot with a 3dp
            // white center.
            canvas.drawCircle(point[0], point[1], dp1 * 5.5f, pathP);
            canvas.drawCircle(point[0], point[1], dp1 * 3, whiteP);
        }
    }

    /**
     * Draws the popup and a 1dp indicator line only while a touch is held and its x does not
     * exceed the width. The popup text and the snapped x come from handleClick, so handleClick
     * runs before either position is computed.
     */
    private void drawFloaingWindow(Canvas canvas) {
        if (showClickWindow && !(clickIndexX > width)) {
            View floatView = null;
            float indHistogramBottom, indicatorH, indicatorDistance, dp1, dp10;
            // Uses the field dp1 because the local dp1 is assigned only below; the line rises
            // 115dp from a foot 41.5dp above the bottom.
            indHistogramBottom = (float) (height - 41.5 * this.dp1);
            indicatorH = CUtil.dip2px(getContext(), 115);
            indicatorDistance = CUtil.dip2px(getContext(), 5);
            dp1 = CUtil.dip2px(getContext(), 1);
            dp10 = CUtil.dip2px(getContext(), 10);

            Resources res = getResources();
            // Touches within 140dp of the left edge use the mirrored layout, placed to the right
            // of the line; all other touches place the popup to the left of the line. The test
            // uses the raw touch x, before handleClick snaps it.
            if (clickIndexX < 14 * dp10) {
                floatView = LayoutInflater.from(getContext()).inflate(R.layout.wristband_detail_click_reverse, null);
                // A result of -1 would skip the whole overlay; handleClick returns 0 on every
                // path.
                if (handleClick(floatView) == -1) return;

                // The inflated view has no parent, so it is measured with unspecified specs and
                // laid out by hand before drawing; its height is raised to at least 24dp.
                floatView.measure(0, 0);
                int w = floatView.getMeasuredWidth();
                int h = floatView.getMeasuredHeight();
                if (h < CUtil.dip2px(getContext(), 24))
                    h = CUtil.dip2px(getContext(), 24);

                floatView.layout(0, 0, w, h);

                floatView.setBackground(ResourcesCompat.getDrawable(res, R.drawable.reverse_indicator_info, null));
                canvas.save();
                // Places the popup 5dp to the right of the line, with its vertical center on the
                // line's top end.
                canvas.translate(clickIndexX + indicatorDistance, indHistogramBottom - indicatorH - h / 2);
                floatView.draw(canvas);
                canvas.restore();
            } else {
                floatView = LayoutInflater.from(getContext()).inflate(R.layout.wristband_detail_click_window, null);
                if (handleClick(floatView) == -1) return;
                floatView.measure(0, 0);
                int w = floatView.getMeasuredWidth();
                int h = floatView.getMeasuredHeight();
                if (h < CUtil.dip2px(getContext(), 24))
                    h = CUtil.dip2px(getContext(), 24);

                floatView.layout(0, 0, w, h);

                floatView.setBackground(ResourcesCompat.getDrawable(res, R.drawable.indicator_info, null));
                canvas.save();
                // Shifts left by the popup width plus 5dp, so the popup's right edge sits 5dp left
                // of the line.
                canvas.translate(clickIndexX - indicatorDistance - w, indHistogramBottom - indicatorH - h / 2);
                floatView.draw(canvas);
                canvas.restore();
            }

            // The indicator bitmap is stretched to a 1dp-wide strip centered on the snapped x,
            // from the line top down to its foot.
            Bitmap Img = BitmapFactory.decodeResource(res, com.elmetra.clubx.R.mipmap.indicator_line);
            RectF iR_ = new RectF(clickIndexX - dp1 / 2, indHistogramBottom - indicatorH, clickIndexX + dp1 - dp1 / 2, indHistogramBottom);
            canvas.drawBitmap(Img, null, iR_, null);
        }
    }

    /**
     * Orders payloads by ascending timestamp, placing null entries after all others; equal
     * timestamps compare as 0.
     */
    Comparator<HeartItemPayload> comparator = new Comparator<HeartItemPayload>() {

        @Override
        public int compare(HeartItemPayload lhs, HeartItemPayload rhs) {
            if (lhs == rhs)
                return 0;
            if (lhs == null)
                return 1;
            if (rhs == null)
                return -1;

            if (lhs.getTimestamp() < rhs.getTimestamp())
                return -1;
            if (lhs.getTimestamp() > rhs.getTimestamp())
                return 1;

            return 0;
        }
    };

    /**
     * 画心率日数据
     */
    private void drawByDay(Canvas canvas) {
        // With no payloads, nothing is drawn.
        if (heartItemPayloads.isEmpty())
            return;

        // Sorts the field list itself, so the order persists and handleClick later scans the same
        // sorted list.
        Collections.sort(heartItemPayloads, comparator);    // 根据时间排序

        // 25 slots across the width: hour h is plotted at x = (h+1)*itemWidth, leaving the first
        // slot empty and putting hours 0-23 in slots 1-24. Example: width 500 gives itemWidth 20
        // and places hour 8 at x = 180.
        float itemWidth = width / 25;   // 每小时占的宽度
        Path p = new Path();
        Calendar currentC = Calendar.getInstance();
        // Timestamps are in seconds; the cursor starts at midnight of the earliest payload's day
        // and advances one hour per pass of the loop.
        currentC.setTime(new Date(heartItemPayloads.get(0).getTimestamp() * 1000L));
        currentC.set(Calendar.HOUR_OF_DAY, 0);
        currentC.set(Calendar.MINUTE, 0);
        currentC.set(Calendar.SECOND, 0);
        long start = currentC.getTimeInMillis();
        Calendar end = Calendar.getInstance();
        end.setTime(currentC.getTime());
        end.add(Calendar.DAY_OF_YEAR, 1);

        // Running extremes; minHeart starts at 1000, so the first point with a rate below 1000
        // sets minX, which also serves as the first-point flag below.
        int maxHeart = 0, minHeart = 1000;    // 心率的最大最小值
        // 80dp above the 81.5dp baseline, which is the top of the plot range, used as the default
        // for the max and min y.
        float maxY = height - (float) (81.5 * dp1) - dp1 * 80;
        float maxX = -1, minY = height - (float) (81.5 * dp1) - dp1 * 80, minX = -1;
        Calendar compareC = Calendar.getInstance();
        // Index of the next unconsumed payload in the sorted list.
        int preIndex = 0;
        Paint whiteP = new Paint();
        whiteP.setColor(Color.WHITE);
        whiteP.setStyle(Paint.Style.STROKE);
        whiteP.setStrokeWidth(dp1);
        // 根据时间轴，一个小时一个点遍历
        for (int i = 0; i < 24; i++) {
            // Stops once every payload has been consumed, even if hours remain.
            if (preIndex >= heartItemPayloads.size())
                break;

            HeartItemPayload item = heartItemPayloads.get(preIndex);
            Date date = new Date(item.getTimestamp() * 1000L);
            compareC.setTime(date);
            // Only the hour of day is compared, not the date. Because the list is sorted and the
            // cursor only moves forward, each hour takes the leading payload if it falls in that
            // hour; otherwise the hour is skipped.
            if (compareC.get(Calendar.HOUR_OF_DAY) == currentC.get(Calendar.HOUR_OF_DAY)) {
                // The earliest payload of the hour is plotted, and the loop below consumes the
                // rest of that hour. Example: 08:10, 08:40 and 10:05 plot 08:10 at hour 8, nothing
                // at hour 9 and 10:05 at hour 10, and the path joins hours 8 and 10 with one
                // straight segment.
                preIndex++;
                // 同一小时内的其余数据跳过，每小时只画一个点
                while (preIndex < heartItemPayloads.size()) {
                    compareC.setTime(new Date(heartItemPayloads.get(preIndex).getTimestamp() * 1000L));
                    if (compareC.get(Calendar.HOUR_OF_DAY) != currentC.get(Calendar.HOUR_OF_DAY))
                        break;
                    preIndex++;
                }
                float x = ((currentC.get(Calendar.HOUR_OF_DAY) + 1) * itemWidth);
                float y;
                // When max equals min the range is empty, so every point sits at the top of the
                // plot and getHeartPointHeight is not called.
                if (max == min)
                    y = height - (float) (81.5 * dp1) - 80 * dp1;
                else
                    y = height - (float) (81.5 * dp1) - getHeartPointHeight(item.getHeart());

                // Before the first point is recorded, minX is still -1; the path starts there with
                // a 1px dot, and later points extend it with lineTo.
                if (minX == -1) {
                    // 第一个开始点，不连线，仅画点
                    p.moveTo(x, y);
                    canvas.drawCircle(x, y, 1, whiteP);
                } else
                    p.lineTo(x, y);

                // 计算最大最小值
                if (item.getHeart() > maxHeart) {
                    // Strict comparisons keep the earliest hour when several hours share the
                    // extreme value.
                    maxHeart = item.getHeart();
                    maxX = x;
                    maxY = y;
                }
                if (item.getHeart() < minHeart) {
                    minHeart = item.getHeart();
                    minX = x;
                    minY = y;
                }
            }

            // Advances the cursor whether or not this hour had a point.
            currentC.add(Calendar.HOUR_OF_DAY, 1);
        }


        Paint pathP = new Paint();
        pathP.setStrokeWidth(dp1);
        pathP.setColor(Color.WHITE);
        pathP.setStyle(Paint.Style.STROKE);
        // The line is stroked once, after the loop has built the whole path.
        canvas.drawPath(p, pathP);

        // 画最大最小值
        if (minX != -1) {
            // If any point was drawn, both extreme positions exist. Each marker is a 4.5dp white
            // disc with a 3dp colored disc on top, the low color for the minimum and the high
            // color for the maximum.
            Paint minHeartP = new Paint();
            minHeartP.setStrokeWidth(dp1 * 5);
            minHeartP.setColor(Color.WHITE);
            // 画圆点
            canvas.drawCircle(minX, minY, dp1 * 4.5f, minHeartP);

            minHeartP.setColor(ResourcesCompat.getColor(getResources(), R.color.low_heart_color, null));
            minHeartP.setStrokeWidth(dp1 * 3);
            canvas.drawCircle(minX, minY, dp1 * 3, minHeartP);

            Paint maxHeartP = new Paint();
            maxHeartP.setStrokeWidth(dp1 * 5);
            maxHeartP.setColor(Color.WHITE);
            // 画圆点
            canvas.drawCircle(maxX, maxY, dp1 * 4.5f, maxHeartP);

            maxHeartP.setColor(ResourcesCompat.getColor(getResources(), R.color.high_heart_color, null));
            maxHeartP.setStrokeWidth(dp1 * 3);
            canvas.drawCircle(maxX, maxY, dp1 * 3, maxHeartP);
        }
    }

    /**
     * 获取心率高度
     */
    private float getHeartPointHeight(long heart) {
        // Maps a rate linearly onto 0 to 80dp above the baseline, with min giving 0 and max giving
        // 80dp. Example with min 40, max 200 and heart 120: 80dp*80/160 = 40dp. Values outside the
        // range land below the baseline or above the top, and the division is done in float.
        return 80 * dp1 * (heart - min) / (max - min);
    }

    /*
     * 初始化
     */
    private void init() {
        // Runs from every constructor; the lists must exist before the setters clear them, and dp1
        // must be set before any draw.
        heartItemPayloads = new ArrayList<>();
        summaries = new ArrayList<>();
        dp1 = CUtil.dip2px(getContext(), 1);
    }

    /**
     * 处理点击事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The overlay is shown only for an x strictly inside the view; an out-of-range x
                // leaves the flag as it was but still triggers a redraw.
                clickIndexX = event.getX();
                if (clickIndexX > 0 && clickIndexX < getMeasuredWidth())
                    showClickWindow = true;
                invalidate();

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel hides the overlay on the next draw.
                showClickWindow = false;
                invalidate();

                break;
        }
        // Returning true for every event keeps the MOVE and UP events of a gesture coming to this
        // view after it took the DOWN.
        return true;
    }

    /**
     * 设置按住图表时浮层显示内容
     */
    private int handleClick(View floatView) {
        // Fills the popup text for the touched position and snaps clickIndexX to where that
        // position is drawn, repeating the column math of the drawing methods so the popup and
        // line match the chart.
        topFloatingText = (TextView) floatView.findViewById(R.id.index_tv);
        bottomFloatingText = (TextView) floatView.findViewById(R.id.index_tv_2);
        Calendar now;
        float itemW;
        int hour;
        switch (type) {
            case 0:
                itemW = width / 25;   // 每小时占的宽度
                // The hour comes from the slot index, and x snaps to that slot's right edge, where
                // drawByDay plots the hour. Example: width 500 and a touch at 95 give hour 4 and x
                // = 100.
                hour = (int) (clickIndexX / itemW);
                clickIndexX = itemW * (hour + 1);
                now = Calendar.getInstance();
                // With no payloads, the popup shows the hour with "--" in place of a rate.
                if (heartItemPayloads == null || heartItemPayloads.isEmpty()){
                    now.set(Calendar.HOUR_OF_DAY, hour);
                    topFloatingText.setText(HHformat.format(now.getTime()));
                    bottomFloatingText.setText("心率 --");

                    return 0;
                }

                HeartItemPayload data = null;
                // Takes the first payload in sorted order whose hour of day matches, the same one
                // drawByDay plots for that hour; after a hit, now holds that payload's time.
                for (HeartItemPayload itemPayload : heartItemPayloads) {
                    now.setTime(new Date(itemPayload.getTimestamp() * 1000L));

                    if (now.get(Calendar.HOUR_OF_DAY) == hour) {
                        data = itemPayload;
                        break;
                    }
                }

                if (data == null) {
                    now.set(Calendar.HOUR_OF_DAY, hour);
                    topFloatingText.setText(HHformat.format(now.getTime()));
                    bottomFloatingText.setText("心率 --");

                    return 0;
                }

                // now still holds the matched payload's time, so the label shows its hour.
                topFloatingText.setText(HHformat.format(now.getTime()));
                bottomFloatingText.setText("心率 " + data.getHeart());

                break;

            case 1:
                // Empty summaries leave the popup text and the raw x unchanged.
                if (summaries == null || summaries.isEmpty())
                    break;

                // Uses the same column width and 13dp gap as drawByWeek. The stride includes the
                // gap, so a touch in a gap selects the column to its left, and x snaps to the
                // column center. Example: itemW 77.7 px with a 26 px gap and a touch at 250 give
                // index 2 and x ≈ 246.3.
                itemW = (width - 6 * dp1 * 13) / 7.0f;   // 每天占的宽度
                hour = (int) (clickIndexX / (itemW + dp1 * 13));
                clickIndexX = (itemW + dp1 * 13) * hour + itemW * 0.5f;

                // Indices past the end of the data leave the layout's own text in place.
                if (hour < summaries.size()) {
                    HeartDataSummary data1 = summaries.get(hour);
                    // The date from getCurday is shown with each '-' replaced by '.'; a basic rate
                    // above 0 and at most 1000 is shown, and any other value as "--".
                    topFloatingText.setText(data1.getCurday().replace("-", "."));
                    if (data1.getBasic() > 0 && data1.getBasic() <= 1000)
                        bottomFloatingText.setText("基础心率 " + data1.getBasic() + "次/分钟");
                    else
                        bottomFloatingText.setText("心率 --");
                }

                break;

            case 2:
                if (summaries == null || summaries.isEmpty())
                    break;

                // Same column math as drawByMonth, with 5dp gaps and one column per entry, and the
                // same snapping to the column center.
                itemW = (width - (summaries.size() - 1) * dp1 * 5) / summaries.size();   // 每天占的宽度
                hour = (int) (clickIndexX / (itemW + dp1 * 5));
                clickIndexX = (itemW + dp1 * 5) * hour + itemW * 0.5f;
                if (hour < summaries.size()) {
                    HeartDataSummary data2 = summaries.get(hour);
                    topFloatingText.setText(data2.getCurday().replace("-", "."));
                    if (data2.getBasic() > 0 && data2.getBasic() <= 1000)
                        bottomFloatingText.setText("基础心率 " + data2.getBasic() + "次/分钟");
                    else
                        bottomFloatingText.setText("心率 --");
                }

                break;

            default:
                break;
        }

        return 0;
    }
}
