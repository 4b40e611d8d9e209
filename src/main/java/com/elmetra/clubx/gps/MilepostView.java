/*
 * Draws the numeric labels of a horizontal axis, showing either distance or minutes, between fixed
 * side margins. The static setters store a total and work out up to four label values into static
 * lists that every instance shares. So setTotaldis or setTotalTime must run before the view draws,
 * or no labels appear. setTimeType chooses which list onDraw reads and switches the unit suffix.
 * Otherwise the suffix is the distance unit read from preferences in init.
 */
package com.elmetra.clubx.gps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.gps.utils.GPSCommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 里程碑视图
 */
public class MilepostView extends View {

    private Context mContext;
    /**
     * Both margins start as dp values and are scaled to pixels once, in init.
     */
    private int lelf_margin = 40;
    private int right_margin = 5;
    private float den;//屏幕密度
    private String unit;

    private Paint textPaint;

    /**
     * Static, so every MilepostView shows the same totals. A total below 1 leaves its list empty,
     * and nothing is drawn for it.
     */
    private static float totaldis = 0;
    static List<Integer> todrawpos = new ArrayList<>();

    private static long totaltime = 0;
    static List<Integer> todrawpostime = new ArrayList<>();
    private boolean timetype = false;

    public MilepostView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public MilepostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public MilepostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public static void setTotaldis(float dis) {
        totaldis = dis;
        gennerateDisPos();
    }

    public static void setTotalTime(long time) {
        totaltime = time;
        gennerateTimePos();
    }

    /**
     * Works in whole minutes: totaltime is divided by 60 and truncated, then split the same way as
     * the distance labels.
     */
    private static void gennerateTimePos() {
        todrawpostime.clear();
        int total = (int) (totaltime / 60);
        if (total >= 3) {
            int startpos = total % 3;
            int dis_per = (total - startpos) / 3;
            todrawpostime.add(startpos);
            todrawpostime.add(startpos + dis_per);
            todrawpostime.add(startpos + dis_per * 2);
            todrawpostime.add(startpos + dis_per * 3);
        } else if (total >= 2) {//画两个点
            todrawpostime.add(1);
            todrawpostime.add(2);
        } else if (total >= 1) {//画一个点
            todrawpostime.add(1);
        }
    }

    /**
     * Splits the truncated total into three equal steps and puts the remainder before the first
     * label. Example: total 10 gives startpos 1 and step 3, so the labels are 1, 4, 7, 10; total 9
     * gives 0, 3, 6, 9. Totals of 1 or 2 get fixed labels, and anything below 1 gets none.
     */
    private static void gennerateDisPos() {
        todrawpos.clear();
        int total = (int) totaldis;
        if (total >= 3) {
            int startpos = total % 3;
            int dis_per = (total - startpos) / 3;
            todrawpos.add(startpos);
            todrawpos.add(startpos + dis_per);
            todrawpos.add(startpos + dis_per * 2);
            todrawpos.add(startpos + dis_per * 3);
        } else if (total >= 2) {//画两个点
            todrawpos.add(1);
            todrawpos.add(2);
        } else if (total >= 1) {//画一个点
            todrawpos.add(1);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Passing false does not restore the distance unit; it only makes onDraw read the distance
     * list.
     */
    public void setTimeType(boolean istime) {
        timetype = istime;
        if (timetype) {
            unit = "min";
        }
    }

    private void init() {
        den = getResources().getDisplayMetrics().density;
        lelf_margin = (int) (lelf_margin * den);
        right_margin = (int) (right_margin * den);
        unit = SharePreUtil.getInstance(ElmetraApp.getContext()).getKmAndMiUnit();
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setAntiAlias(true);
        // Right alignment makes each label end at its computed x, so the last label finishes at
        // the right margin.
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setColor(0xff646476);
        textPaint.setTextSize(GPSCommonUtil.dip2px(10));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawHorText(canvas);
    }

    //画横坐标上的数字
    private void drawHorText(Canvas canvas) {
        int disw = getWidth() - lelf_margin - right_margin;
        if (timetype) {
            for (int i = 0; i < todrawpostime.size(); i++) {
                int x = todrawpostime.get(i);
                // The minute value is multiplied by 60 so it is on the same scale as totaltime
                // before it is mapped to a fraction of the width.
                float posx = disw * x * 60 / totaltime + lelf_margin;
                if (x != 0) {
                    canvas.drawText(x + unit, posx, getHeight() / 2, textPaint);
                }
            }
        } else {
            for (int i = 0; i < todrawpos.size(); i++) {
                int x = todrawpos.get(i);
                // The position scales with x over the full total: x equal to totaldis lands at the
                // width minus the right margin.
                float posx = disw * x / totaldis + lelf_margin;
                // A label of 0 appears when the total divides by three; it is skipped, which
                // leaves three labels.
                if (x != 0) {
                    canvas.drawText(x + unit, posx, getHeight() / 2, textPaint);
                }
            }
        }
    }
}
