/*
 * Draws a sleep chart as a custom view in one of three modes chosen by type: 0 plots one bar per
 * minute between begin and end from minute data points, 1 plots seven stacked daily bars and 2
 * plots one stacked bar per day of a month from summaries. Callers supply data through
 * setDataPointBeans and then setDuration, which trims those points to the range and counts its
 * minutes, plus setSummaries, setConfig and setType. A touch stores its x and raises a flag.
 * onDraw paints the chart, then a floating window whose text handleClick fills; handleClick also
 * moves the stored x to the centre of the hit bar or segment before the window, dot and indicator
 * line are placed.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.SleepDataSummary;
import com.elmetra.clubx.base.req.SleepDataPointBean;
import com.elmetra.clubx.util.CUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SleepReportFormView extends View {

    /**
     * Pixel width of one slot, recomputed by whichever draw method runs. handleClick divides the
     * touch x by it, so the chart must be drawn before the window is placed. In day mode one slot
     * is one minute.
     */
    private float itemWidth;
    /**
     * Refreshed from the measured size at the start of every onDraw.
     */
    private float width, height;
    /**
     * Owned list of minute points; setDataPointBeans copies into it and setDuration removes
     * entries outside begin..end, so points added after setDuration are not trimmed.
     */
    private List<SleepDataPointBean> dataPointBeans = new ArrayList<>();

    /**
     * Held by reference: setSummaries swaps in the caller's list, and index i is drawn as slot i.
     */
    private List<SleepDataSummary> summaries = new ArrayList<>();
    private Date begin;
    private Date end;
    /**
     * 0 = per-minute day chart, 1 = week, 2 = month; selects both the drawing branch in onDraw and
     * the branch in handleClick.
     */
    private int type;
    private Paint sleepLightPaint;
    private Paint sleepDeepPaint;
    private Paint awakePaint;
    private boolean showClickWindow = false;
    /**
     * Pixels per dp, cached by init and used by getTargetHeight and handleClick; some draw methods
     * shadow it with a local of the same value.
     */
    private float dp1;

    /**
     * Built without an explicit locale or zone, so labels follow the device defaults.
     */
    private SimpleDateFormat HHMMformat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat yMdHmformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Raw touch x, but handleClick overwrites it with the centre of the hit bar or segment, which
     * is where the window and line end up.
     */
    private float clickIndexX;
    /**
     * Number of whole minutes from begin to end, inclusive of both ends.
     */
    private long count;
    /**
     * Minute value that maps to a full 120 dp bar in week and month mode.
     */
    private long max;

    public SleepReportFormView(Context context) {
        super(context);
        init();
    }

    public SleepReportFormView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SleepReportFormView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Must be set before a week or month draw, because getTargetHeight divides by it.
     */
    public void setConfig(long max) {
        this.max = max;
    }

    /**
     * No copy is made, so later changes the caller makes to this list show on the next draw.
     */
    public void setSummaries(List<SleepDataSummary> summaries) {
        this.summaries = summaries;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Always consumes the event so MOVE and UP keep arriving. The flag is raised only for x
     * strictly inside the view, but x is stored anyway. Dragging past an edge therefore keeps a
     * window already shown, with the new x.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                clickIndexX = event.getX();
                if (clickIndexX > 0 && clickIndexX < getMeasuredWidth()) {
                    showClickWindow = true;
                }
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                showClickWindow = false;
                invalidate();
                break;
            default:

        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A type other than 0, 1 or 2 draws no chart, yet the floating window is still attempted.
        super.onDraw(canvas);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        switch (type) {
            case 0:
                drawSleepDayHistogram(canvas);
                break;
            case 1:
                drawSleepWeekHistogram(canvas);
                break;
            case 2:
                drawSleepMonthHistogram(canvas);
                break;
        }

        // Drawn last so the window and indicator sit on top of the bars.
        drawFloaingWindow(canvas);
    }

    /**
     * Uses one slot per summary, or 31 empty slots when there are none, separated by 5 dp gaps.
     */
    private void drawSleepMonthHistogram(Canvas canvas) {
        float histogramBottom;

        float dp40 = CUtil.dip2px(getContext(), 40);
        float dp5 = CUtil.dip2px(getContext(), 5);
        float dp1 = CUtil.dip2px(getContext(), 1);
        int size;
        if (summaries.size() > 0) {
            size = summaries.size();
        } else {
            size = 31;
        }
        // Shares the width left after the gaps evenly. Example: width 620 px, dp5 10 px, size 31
        // gives (620 - 300) / 31 ≈ 10.3 px per bar.
        itemWidth = (width - (size - 1) * dp5) / size;

        Paint lightSleepP = new Paint();
        Paint deepSleepP = new Paint();
        Paint indexPaint = new Paint();

        indexPaint.setColor(Color.WHITE);
        indexPaint.setTextSize(5 * dp1);

        lightSleepP.setColor(ResourcesCompat.getColor(getResources(), R.color.sleep_light_color, null));
        deepSleepP.setColor(ResourcesCompat.getColor(getResources(), R.color.sleep_deep_color, null));

        // Day numbers sit 20 dp above the bottom, while bars stand on a baseline 42 dp above it.
        float bottomTvH = height - 20 * dp1;
        histogramBottom = height - 42 * dp1;

        for (int i = 0; i < size; i++) {
            float x = i * (itemWidth + dp5);
            if ((i < summaries.size() && summaries.get(i) != null)) {
                SleepDataSummary data = summaries.get(i);
                float deepHeight = getTargetHeight(data.getDeep_sleep());
                float lightHeight = getTargetHeight(data.getLight_sleep());
                // Both parts together under 2 px would be invisible, so a 1 dp placeholder strip
                // (dp40/40) is drawn instead.
                if (lightHeight + deepHeight < 2) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.mipmap.month_day_line, null);
                    RectF layout = new RectF(x, histogramBottom - dp40 / 40, x + itemWidth, histogramBottom);
                    canvas.drawBitmap(bitmapDrawable.getBitmap(), null, layout, null);
                } else {
                    // Light sleep forms the lower part of the bar and deep sleep is stacked on top
                    // of it.
                    canvas.drawRect(x, histogramBottom - lightHeight, x + itemWidth, histogramBottom, lightSleepP);
                    canvas.drawRect(x, histogramBottom - lightHeight - deepHeight, x + itemWidth, histogramBottom - lightHeight, deepSleepP);
                }
            } else {
                // A missing or null summary gets the same 1 dp placeholder strip.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.mipmap.month_day_line, null);
                RectF layout = new RectF(x, histogramBottom - dp40 / 40, x + itemWidth, histogramBottom);
                canvas.drawBitmap(bitmapDrawable.getBitmap(), null, layout, null);
            }

            String str = "" + (i + 1);
            // Pads days 1 to 9 to two digits, giving "01" through "09" so every label has the same
            // width.
            if (i < 9) {
                str = "0" + str;
            }
            float width = indexPaint.measureText(str);
            canvas.drawText(str, x + (itemWidth / 2) - (width / 2), bottomTvH, indexPaint);
        }
    }


    /**
     * Always draws seven slots separated by 13 dp gaps, matched to summaries by index, so index 0
     * is labelled as the first weekday.
     */
    private void drawSleepWeekHistogram(Canvas canvas) {
        float dp40 = CUtil.dip2px(getContext(), 40);
        float dp13 = CUtil.dip2px(getContext(), 13);
        float dp1 = CUtil.dip2px(getContext(), 1);
        // Six gaps of 13 dp are removed before dividing by seven. Example: width 700 px, dp13 26
        // px gives (700 - 156) / 7 ≈ 77.7 px per bar.
        itemWidth = (width - 6 * dp13) / 7;

        Paint lightSleepP = new Paint();
        Paint deepSleepP = new Paint();
        Paint indexPaint = new Paint();
        String[] weekStr = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

        indexPaint.setColor(Color.WHITE);
        // Label text size is 10 dp.
        indexPaint.setTextSize(dp40 / 4);

        lightSleepP.setColor(ResourcesCompat.getColor(getResources(), R.color.sleep_light_color, null));
        deepSleepP.setColor(ResourcesCompat.getColor(getResources(), R.color.sleep_deep_color, null));

        float bottomTvH = (float) (height - dp1 * 17.7);
        float histogramBottom = (float) (height - dp1 * 41.5);
        for (int i = 0; i < 7; i++) {
            float x = i * (itemWidth + dp13);
            if ((i < summaries.size() && summaries.get(i) != null)) {
                SleepDataSummary data = summaries.get(i);
                float deepHeight = getTargetHeight(data.getDeep_sleep());
                float lightHeight = getTargetHeight(data.getLight_sleep());
                // A total below 2 px is replaced by a 2 dp (dp40/20) placeholder strip; week mode
                // uses a thicker strip than month mode.
                if (lightHeight + deepHeight < 2) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.mipmap.week_day_line, null);
                    RectF layout = new RectF(x, histogramBottom - dp40 / 20, x + itemWidth, histogramBottom);
                    canvas.drawBitmap(bitmapDrawable.getBitmap(), null, layout, null);
                } else {
                    canvas.drawRect(x, histogramBottom - lightHeight, x + itemWidth, histogramBottom, lightSleepP);
                    canvas.drawRect(x, histogramBottom - lightHeight - deepHeight, x + itemWidth, histogramBottom - lightHeight, deepSleepP);
                }
            } else {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.mipmap.week_day_line, null);
                RectF layout = new RectF(x, histogramBottom - dp40 / 20, x + itemWidth, histogramBottom);
                canvas.drawBitmap(bitmapDrawable.getBitmap(), null, layout, null);
            }

            float width = indexPaint.measureText(weekStr[i]);
            canvas.drawText(weekStr[i], x + (itemWidth / 2) - (width / 2), bottomTvH, indexPaint);
        }
    }

    /**
     * Scales minutes linearly so that max minutes reaches 120 dp. Zero or negative input yields no
     * height. Example: dp1 2 px, max 600, minute 300 gives 300 * 240 / 600 = 120 px.
     */
    private float getTargetHeight(long minute) {
        if (minute <= 0) {
            return 0;
        }
        //min 身高
        float item_l_height = 120 * dp1;
        return minute * item_l_height / max;
    }

    /**
     * 功能:绘制浮动窗口
     *
     * @param canvas 绘图工具
     */
    private void drawFloaingWindow(Canvas canvas) {
        if (showClickWindow) {

            // Computed with the field dp1, because the local dp1 below is not declared yet; both
            // hold the same value.
            float histogramBottom = height - dp1 * 42;
            //线顶点 y坐标
            float indicatorH = CUtil.dip2px(getContext(), 115);
            //进行窗口 布局 及 小球大小
            float dp5 = CUtil.dip2px(getContext(), 5);
            float dp1 = CUtil.dip2px(getContext(), 1);
            float dp10 = CUtil.dip2px(getContext(), 10);
            Resources res = getResources();

            // Touches within 140 dp of the left edge use the reversed layout drawn to the right of
            // the touch; all others draw the window to its left, so it stays on screen.
            if (clickIndexX < 14 * dp10) {
                View v = LayoutInflater.from(getContext()).inflate(R.layout.wristband_detail_click_reverse, null);
                // handleClick runs before positioning, so the translation below already uses the
                // snapped x. A result of 0 aborts the whole window, including the indicator line.
                int grade = handleClick(v);
                if (grade == 0) {
                    return;
                }

                // Passing 0 for both specs measures as UNSPECIFIED, so the detached view takes its
                // content size. The height is then raised to at least 24 dp.
                v.measure(0, 0);
                int w = v.getMeasuredWidth();
                int h = v.getMeasuredHeight();

                if (h < CUtil.dip2px(getContext(), 24)) {
                    h = CUtil.dip2px(getContext(), 24);
                }
                v.layout(0, 0, w, h);

                v.setBackground(ResourcesCompat.getDrawable(res, R.drawable.reverse_indicator_info, null));
                canvas.save();
                // Day mode centres the window on a point 115 dp below the view top edge line at
                // height; other modes measure the same 115 dp up from the bar baseline.
                if (type == 0) {
                    canvas.translate(clickIndexX + dp5, height - indicatorH - (h / 2));
                } else {
                    canvas.translate(clickIndexX + dp5, histogramBottom - indicatorH - (h / 2));
                }
                v.draw(canvas);
                canvas.restore();

                // 200 marks a week or month summary, which gets no dot. Day results get a dot 10
                // dp in from the window's right edge, coloured awake for -1, light below 30 and
                // deep otherwise.
                if (grade != 200) {
                    if (grade == -1) {
                        canvas.drawCircle(clickIndexX + dp5 + w - dp10, height - indicatorH, dp5, awakePaint);
                    } else if (grade < 30) {
                        canvas.drawCircle(clickIndexX + dp5 + w - dp10, height - indicatorH, dp5, sleepLightPaint);
                    } else {
                        canvas.drawCircle(clickIndexX + dp5 + w - dp10, height - indicatorH, dp5, sleepDeepPaint);
                    }
                }

            } else {
                View v = LayoutInflater.from(getContext()).inflate(R.layout.wristband_detail_click_window, null);
                int grade = handleClick(v);
                if (grade == 0) {
                    return;
                }
                v.measure(0, 0);
                int w = v.getMeasuredWidth();
                int h = v.getMeasuredHeight();

                if (h < CUtil.dip2px(getContext(), 24)) {
                    h = CUtil.dip2px(getContext(), 24);
                }
                v.layout(0, 0, w, h);

                v.setBackground(ResourcesCompat.getDrawable(res, R.drawable.indicator_info, null));
                canvas.save();
                if (type == 0) {
                    // Places the window's right edge 5 dp left of the snapped x.
                    canvas.translate(clickIndexX - dp5 - w, height - indicatorH - (h / 2));
                } else {
                    canvas.translate(clickIndexX - dp5 - w, histogramBottom - indicatorH - (h / 2));
                }
                v.draw(canvas);
                canvas.restore();


                // The dot sits 10 dp in from this window's left edge, using the same colour rule
                // as the reversed window.
                if (grade != 200) {
                    if (grade == -1) {
                        canvas.drawCircle(clickIndexX - dp5 - w + dp10, height - indicatorH, dp5, awakePaint);
                    } else if (grade < 30) {
                        canvas.drawCircle(clickIndexX - dp5 - w + dp10, height - indicatorH, dp5, sleepLightPaint);
                    } else {
                        canvas.drawCircle(clickIndexX - dp5 - w + dp10, height - indicatorH, dp5, sleepDeepPaint);
                    }
                }
            }


            // The bitmap is stretched into a 1 dp wide strip centred on the snapped x, running
            // from the top point down to the bar baseline.
            Bitmap line = BitmapFactory.decodeResource(res, R.mipmap.indicator_line);
            if (type == 0) {
                RectF lineRF = new RectF(clickIndexX - dp1 / 2, height - indicatorH, clickIndexX + dp1 - dp1 / 2, histogramBottom);
                canvas.drawBitmap(line, null, lineRF, null);
            } else {
                RectF lineRF = new RectF(clickIndexX - dp1 / 2, histogramBottom - indicatorH, clickIndexX + dp1 - dp1 / 2, histogramBottom);
                canvas.drawBitmap(line, null, lineRF, null);
            }

        }

    }

    /**
     * Fills the inflated window's texts and returns a code: 0 shows nothing, -1 means an awake
     * span, 200 means a week or month summary, and any other value is the grade of the sleep
     * segment that was hit. It also rewrites clickIndexX.
     */
    private int handleClick(View v) {
        TextView topFloatingText = (TextView) v.findViewById(R.id.index_tv);
        TextView bottomFloatingText = (TextView) v.findViewById(R.id.index_tv_2);
        ImageView img = (ImageView) v.findViewById(R.id.float_window_img);
        switch (type) {
            case 0:
                img.setVisibility(GONE);
                // Awake bounds start as the whole range in seconds and are narrowed to the gap
                // around the touch as points are scanned.
                long awakeBegin = begin.getTime() / 1000, awakeEnd = end.getTime() / 1000;
                //查找 点击到的位置 是否有睡眠详情 如何没有 则将此块作为 清醒操作
                if (dataPointBeans == null || dataPointBeans.isEmpty()) {
                    topFloatingText.setText(HHMMformat.format(begin) + "-" + HHMMformat.format(end));
                    // Counts minutes inclusively, so 22:00 to 06:00 gives 480 + 1 = 481.
                    long duration = (end.getTime() - begin.getTime()) / 60000 + 1;
                    clickIndexX = width / 2;
                    // Since itemWidth is width / count, this places the window at the view's
                    // centre.
                    clickIndexX = itemWidth * count / 2;
                    bottomFloatingText.setText(duration / 60 + "小时" + duration % 60 + "分钟");
                    return -1;
                } else {
                    // Maps x to a minute offset. Example: itemWidth 2 px and x 121 give minute 60,
                    // so nowStamp is one hour after begin.
                    int minute = (int) (clickIndexX / itemWidth);

                    // Treats the first and last entries as the earliest and latest points.
                    long dataEnd = dataPointBeans.get(dataPointBeans.size() - 1).getTimestamp();
                    long dataBegin = dataPointBeans.get(0).getTimestamp();
                    long nowStamp = (begin.getTime() / 1000) + minute * 60;

                    String clickTimeStr = new Date(nowStamp * 1000).toLocaleString();
                    // A click inside the span of the data searches for the segment containing the
                    // clicked minute.
                    if (nowStamp >= dataBegin && nowStamp <= dataEnd) {
                        long preTimeStamp = begin.getTime(), endTimeStamp = begin.getTime();
                        int i = -1;//上一个grade
                        boolean findOut = false;
                        for (int i1 = 0; i1 < dataPointBeans.size(); i1++) {
                            SleepDataPointBean bean = dataPointBeans.get(i1);
                            if (bean.getTimestamp() <= end.getTime() / 1000 && bean.getTimestamp() >= begin.getTime() / 1000) {
                                // A new segment starts when the grade changes with at least one
                                // side below 30, unless both grades lie in 1..29. Grades of 30 and
                                // above merge with each other, grades 1..29 merge with each other,
                                // and any other change splits.
                                if (i != bean.getGrade() && (i < 30 || bean.getGrade() < 30) && !(i > 0 && i < 30 && bean.getGrade() > 0 && bean.getGrade() < 30)) {
                                    // A new segment after the clicked one has been found ends the
                                    // scan, so endTimeStamp stays at that segment's last point.
                                    if (findOut) {
                                        break;
                                    } else {
                                        preTimeStamp = bean.getTimestamp();
                                        i = bean.getGrade();
                                    }
                                }

                                String indexPreStr = HHMMformat.format(new Date((bean.getTimestamp() - 60) * 1000));
                                String indexStr = HHMMformat.format(new Date(bean.getTimestamp() * 1000));
                                String preStr = HHMMformat.format(new Date(endTimeStamp * 1000));
                                // The previous point counts as contiguous only if it falls in the
                                // same minute or the minute just before. Any gap restarts the
                                // segment at this point.
                                if (!TextUtils.equals(indexPreStr, preStr) && !TextUtils.equals(preStr, indexStr)) {
                                    if (findOut) {
                                        break;
                                    } else {
                                        preTimeStamp = bean.getTimestamp();
                                    }
                                }


                                endTimeStamp = bean.getTimestamp();
                                // Matches when the locale strings of the point and of the clicked
                                // time are equal.
                                if (TextUtils.equals(new Date(bean.getTimestamp() * 1000).toLocaleString(), clickTimeStr)) {
                                    findOut = true;
                                } else {
                                    // Points after the click pull the awake end back to one minute
                                    // before the nearest of them. Points before it push the awake
                                    // start to one minute after the latest of them.
                                    if (bean.getTimestamp() >= nowStamp) {
                                        if (awakeEnd > bean.getTimestamp()) {
                                            awakeEnd = bean.getTimestamp() - 60;
                                        }
                                    } else {
                                        awakeBegin = bean.getTimestamp() + 60;
                                    }
                                }

                            }
                        }
                        if (findOut) {
                            Date preDate = new Date(preTimeStamp * 1000);
                            Date endDate = new Date(endTimeStamp * 1000);
                            topFloatingText.setText(HHMMformat.format(preDate) + "-" + HHMMformat.format(endDate));
                            long duration = (endTimeStamp - preTimeStamp) / 60 + 1;
                            // Converts the segment midpoint from seconds to pixels. Example:
                            // segment from begin+600 s to begin+1200 s, itemWidth 2 px gives 900 *
                            // 2 / 60 = 30 px.
                            clickIndexX = (((preTimeStamp + endTimeStamp) / 2 - begin.getTime() / 1000) * itemWidth) / 60f;
                            bottomFloatingText.setText(duration / 60 + "小时" + duration % 60 + "分钟");
                            return i;
                        }
                    } else {
                        // A click before the first point ends the awake span just before that
                        // point; a click after the last point starts it just after that point.
                        if (nowStamp < dataBegin && dataBegin < awakeEnd) {
                            awakeEnd = dataBegin - 60;
                        } else if (nowStamp > dataEnd && dataEnd > awakeBegin) {
                            awakeBegin = dataEnd + 60;
                        }
                    }

                    // Crossed bounds mean the clicked minute lies between adjacent points, with no
                    // awake gap to report.
                    if (awakeBegin > awakeEnd) {
                        return 0;
                    }
                    Date preDate = new Date(awakeBegin * 1000);
                    Date endDate = new Date(awakeEnd * 1000);
                    topFloatingText.setText(HHMMformat.format(preDate) + "-" + HHMMformat.format(endDate));
                    long duration = (awakeEnd - awakeBegin) / 60 + 1;
                    clickIndexX = (((awakeBegin + awakeEnd) / 2 - begin.getTime() / 1000) * itemWidth) / 60f;
                    bottomFloatingText.setText(duration / 60 + "小时" + duration % 60 + "分钟");

                    return -1;
                }

            case 1:
                img.setVisibility(VISIBLE);
                img.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_sleep, null));
                // Divides by the slot pitch, so a touch in the gap right of bar p still selects p.
                // x is then snapped to that bar's centre.
                int p = (int) (clickIndexX / (itemWidth + dp1 * 13));
                clickIndexX = p * (itemWidth + dp1 * 13) + itemWidth / 2;

                // An empty list or an out-of-range slot falls through to return 0, showing no
                // window.
                if (summaries == null || summaries.isEmpty() || p < 0 || p >= summaries.size()) {
                } else {
                    SleepDataSummary data = summaries.get(p);
                    if (data == null) {
                        return 0;
                    }
                    topFloatingText.setText(data.getCurday());
                    // Totals outside 1..1440 minutes show a dash. Otherwise, for example, 450
                    // reads as 7 hours 30 minutes.
                    if (data.getTotal() <= 0 || data.getTotal() > 1440) {
                        bottomFloatingText.setText("睡眠时间 --");
                    } else {
                        bottomFloatingText.setText("睡眠时间 " + data.getTotal() / 60 + "小时" + data.getTotal() % 60 + "分钟");
                    }
                    return 200;
                }
                break;
            case 2:
                img.setVisibility(VISIBLE);
                img.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_sleep, null));
                // Same as week mode but with the 5 dp month gap; p is reused from the week
                // branch's declaration.
                p = (int) (clickIndexX / (itemWidth + dp1 * 5));
                clickIndexX = p * (itemWidth + dp1 * 5) + itemWidth / 2;
                if (summaries == null || summaries.isEmpty() || p < 0 || p >= summaries.size()) {
                } else {
                    SleepDataSummary data = summaries.get(p);
                    if (data == null) {
                        return 0;
                    }
                    topFloatingText.setText(data.getCurday());
                    if (data.getTotal() <= 0 || data.getTotal() > 1440) {
                        bottomFloatingText.setText("睡眠时间 --");
                    } else {
                        bottomFloatingText.setText("睡眠时间 " + data.getTotal() / 60 + "小时" + data.getTotal() % 60 + "分钟");
                    }
                    return 200;
                }
                break;
        }
        return 0;
    }


    /**
     * One slot per minute from begin to end. Deep bars are 115 dp tall, awake 80 dp and light 60
     * dp.
     */
    private void drawSleepDayHistogram(Canvas canvas) {
        itemWidth = width / count;
        float x = 0;

        float deepSleepH = CUtil.dip2px(getContext(), 115);
        float lightSleepH = CUtil.dip2px(getContext(), 60);
        float awakeH = CUtil.dip2px(getContext(), 80);

        //以 begin 与end 为准   若end大于 dataPointBeans 则 判定为 awake
        if (dataPointBeans.isEmpty()) {
            canvas.drawRect(x, height - awakeH, width, height, awakePaint);
        } else {
            int index = 0;

            Calendar currentC = Calendar.getInstance();
            currentC.setTime(begin);

            Calendar compareC = Calendar.getInstance();
            // Walks minute by minute and stops when either the points or the range run out.
            while (index < dataPointBeans.size() && currentC.getTimeInMillis() <= end.getTime()) {
                SleepDataPointBean pointBean = dataPointBeans.get(index);

                compareC.setTime(new Date(pointBean.getTimestamp() * 1000));
                //只有当比较的日期 小于 currentC时 说明为过去的时间
                if (compareC.get(Calendar.MINUTE) <= currentC.get(Calendar.MINUTE) && compareC.get(Calendar.HOUR_OF_DAY) <=
                        currentC.get(Calendar.HOUR_OF_DAY) && compareC.get(Calendar.DAY_OF_YEAR) <= currentC.get(Calendar.DAY_OF_YEAR) && compareC.get(Calendar.YEAR) <= currentC.get(Calendar.YEAR)) {
                    // Equality compares the 12-hour HOUR field and the minute. Only a match
                    // consumes the point, so a point that never matches holds index in place and
                    // every later minute is drawn awake.
                    if (compareC.get(Calendar.HOUR) == currentC.get(Calendar.HOUR) && compareC.get(Calendar.MINUTE) == currentC.get(Calendar.MINUTE)) {
                        // Grade above 30 is deep, so exactly 30 is drawn as light here.
                        if (pointBean.getGrade() > 30) {
                            canvas.drawRect(x, height - deepSleepH, x + itemWidth, height, sleepDeepPaint);
                        } else {
                            canvas.drawRect(x, height - lightSleepH, x + itemWidth, height, sleepLightPaint);
                        }
                        index++;
                    } else {
                        //当 压根没有这一分钟数据
                        canvas.drawRect(x, height - awakeH, x + itemWidth, height, awakePaint);
                    }
                } else {
                    //在当前时间之后 没有数据 全画成blue
                    canvas.drawRect(x, height - awakeH, x + itemWidth, height, awakePaint);
                }
                currentC.add(Calendar.MINUTE, 1);
                x = x + itemWidth;
            }
            // Fills any remaining tail as awake when the walk stopped more than one slot short of
            // the right edge.
            if (x < width - itemWidth) {
                canvas.drawRect(x, height - awakeH, width, height, awakePaint);
            }
        }
    }


    /**
     * Stamps are milliseconds, while point timestamps are seconds, hence the division by 1000 when
     * filtering.
     */
    public void setDuration(long beginStamp, long endStamp) {
        this.begin = new Date(beginStamp);
        this.end = new Date(endStamp);
        count = (endStamp - beginStamp) / 60000 + 1;
        //将数据中 处于begin -----> end 的数据过滤出来
        if (dataPointBeans != null && !dataPointBeans.isEmpty()) {
            Iterator<SleepDataPointBean> iterator = dataPointBeans.iterator();
            while (iterator.hasNext()) {
                SleepDataPointBean bean = iterator.next();
                if (!(bean.getTimestamp() >= beginStamp / 1000) || !(bean.getTimestamp() <= endStamp / 1000)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Builds the paints used by the day chart and by the window's dot; the week and month charts
     * make their own.
     */
    private void init() {
        dp1 = CUtil.dip2px(getContext(), 1);
        sleepLightPaint = new Paint();
        sleepLightPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.sleep_light_color, null));
        sleepDeepPaint = new Paint();
        sleepDeepPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.sleep_deep_color, null));
        awakePaint = new Paint();
        awakePaint.setColor(ResourcesCompat.getColor(getResources(), R.color.awake_color, null));
    }

    /**
     * Replaces the contents of the owned list rather than keeping the caller's list. A null
     * argument makes addAll throw.
     */
    public void setDataPointBeans(List<SleepDataPointBean> data) {
        dataPointBeans.clear();
        dataPointBeans.addAll(data);
    }


    /**
     * Orders points by ascending timestamp and sorts null entries after all others.
     */
    Comparator<SleepDataPointBean> comparator = new Comparator<SleepDataPointBean>() {
        @Override
        public int compare(SleepDataPointBean o1, SleepDataPointBean o2) {
            if (o1 == o2) {
                return 0;
            }
            if (o1 == null) {
                return 1;
            }
            if (o2 == null) {
                return -1;
            }

            return o1.getTimestamp() < o2.getTimestamp() ? -1 : o1.getTimestamp() > o2.getTimestamp() ? 1 : 0;
        }
    };
}
