/*
 * An abstract View that draws a line chart of a list of data beans. setData keeps the list and
 * works out the x range, the y minimum and maximum, and the mean. It also sizes the point arrays
 * with one padding slot at each end. onDraw maps each item to pixels, then draws vertical dashed
 * guides, the y labels and rules, an optional filled area, and finally the curve on top. Setter
 * flags for pace, elevation, heart rate, step data and gradient choose the label format, colours
 * and curve shape. Until setData succeeds, onDraw draws at most the optional background.
 */
package com.elmetra.clubx.gps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.CurviewDataBean;
import com.elmetra.clubx.gps.utils.GPSCommonUtil;

import java.util.List;

/**
 * 折线图
 *
 */
public abstract class CurveView extends View {
    /**
     * 四个边界的；宽度
     */
    private int top_margin = 0;
    /**
     * All margin and width fields are in dp here and are converted to whole pixels in the
     * constructor.
     */
    private int lelf_margin = 40;
    private int right_margin = 5;
    private int buttom_margin = 0;

    /**
     * Used only in drawShader, where it raises the bottom end of the fill gradient.
     */
    private int x_plot_width = 25;
    private int y_plot_width = 30;

    private int textSize = 10;
    protected boolean isdrawshader;
    protected boolean isdrawdash = true;
    protected boolean isdrawGradient;
    private int shaderColor = Color.RED;

    private int line_width = 1;
    private int path_width = 1;
    private int common_margin = 5;

    /**
     * Curve colour used only when neither isEle nor isStepData is set.
     */
    private int pathColor = 0xFFC7C7C7;
    /**
     * Number of data items plus two padding slots, one at each end; setData sets it.
     */
    public int point_num = 100;

    /**
     * Slot 0 and the last slot are padding points at the left and right margins, and slots 1..n
     * hold the items; onDraw fills both arrays.
     */
    private float[] pointX = null;
    private float[] pointY = null;
    /**
     * 画布的高度
     */
    private float mCanvasHeight = 0;
    private float mCanvasWidth = 0;
    private List<CurviewDataBean> mDatas;
    /**
     * Set only by a setData call with a non-empty list, so onDraw skips the chart until then.
     */
    private boolean mHasUpdateData;
    /**
     * Delay in milliseconds before refreshRunnable asks for another redraw.
     */
    public final int freshTime = 50;
    private Handler mHandler = new Handler();
    /**
     * Posted by drawPathLineByIndex when it draws fewer than point_num points, to redraw after
     * freshTime ms.
     */
    private Runnable refreshRunnable = new Runnable() {
        public void run() {
            postInvalidate();
        }
    };
    /**
     * minX and maxX come from the first and last items; minY and maxY are the series extremes, and
     * setData starts maxY at 0, so an all-negative series keeps maxY at 0.
     */
    private long minX;
    private long maxX;
    private float maxY;
    private float DIAGRAM_HEIGHT = 0f;
    private float minY = Float.MAX_VALUE;
    private float avgY = Float.MAX_VALUE;
    private int animInterNum = 4;
    /**
     * Number of columns for the vertical dashed guides; 4 gives lines at one, two and three
     * quarters of the width.
     */
    private int scaleCount = 4;
    protected boolean isPace;//配速
    private boolean drawbg = false;
    /**
     * Mean of the y values in data units; realAVGYPX is the same mean converted to a pixel row.
     */
    private float realAVGY = 0;
    private float realAVGYPX = 0;
    /**
     * Pixel extremes of the plotted points, where -1 means not yet set; nothing resets them
     * between draws or data sets.
     */
    private float maxPointY = -1;
    private float minPointY = -1;
    protected boolean isStepData = false;
    protected boolean isEle;
    private boolean isHr;
    /**
     * Both paints are created only outside the layout editor's edit mode.
     */
    Paint dashpaint;
    Paint linepaint;
    /**
     * When set, onDraw sets the left margin to 0 for good, and the y labels and solid rules are
     * not drawn.
     */
    public boolean isHideY;

    public CurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each dp field is multiplied by density and truncated; for example, a 40 dp margin at
        // density 1.5 becomes 60 px.
        float density = getResources().getDisplayMetrics().density;

        top_margin = (int) (top_margin * density);
        lelf_margin = (int) (lelf_margin * density);
        right_margin = (int) (right_margin * density);
        buttom_margin = (int) (buttom_margin * density);
        x_plot_width = (int) (x_plot_width * density);
        y_plot_width = (int) (y_plot_width * density);
        common_margin = (int) (common_margin * density);
        line_width = (int) (line_width * density);
        path_width = (int) (path_width * density);
        if (!isInEditMode()) {
            // Text size uses scaledDensity, so it follows the user's font scale as well as screen
            // density.
            textSize = (int) (textSize * getResources().getDisplayMetrics().scaledDensity);

            dashpaint = new Paint();
            dashpaint.setStyle(Paint.Style.STROKE);
            dashpaint.setStrokeWidth(GPSCommonUtil.dip2px(0.5f));
            dashpaint.setAntiAlias(true);
            dashpaint.setColor(0xFF42424F);

            // Dashes of 6 px drawn and 6 px skipped, starting 1 px into the pattern.
            PathEffect effects = new DashPathEffect(new float[]{6, 6, 6, 6}, 1);
            dashpaint.setPathEffect(effects);


            linepaint = new Paint();
            linepaint.setStyle(Paint.Style.STROKE);
            linepaint.setStrokeWidth(GPSCommonUtil.dip2px(0.5f));
            linepaint.setAntiAlias(true);
            linepaint.setColor(0xFF42424F);
        }
    }

    public void setIsdrawGradient(boolean isShader) {
        isdrawGradient = isShader;
    }

    public void setIsdrawshader(boolean isshader) {
        isdrawshader = isshader;
    }

    public void setShaderColor(int color) {
        shaderColor = color;
    }

    public void setPathColor(int color) {
        pathColor = color;
    }

    /**
     * 设置数据源
     *
     * @param mDatas
     */
    public void setData(List<CurviewDataBean> mDatas) {
        // A null or empty list returns early and keeps the previous data and state.
        if (mDatas == null || mDatas.size() == 0) return;
        // For example, 10 items give 12 slots: padding, ten points, padding.
        point_num = mDatas.size() + 2;
        pointY = new float[point_num];
        pointX = new float[point_num];
        // For example, 200 items give point_num 202, so animInterNum becomes 8.
        if (point_num > 100) {
            animInterNum = point_num / 25;
        }
        // The horizontal range comes from the first and last items, so the list must be ordered by
        // x. When those two x values are equal, every point is centred horizontally.
        minX = mDatas.get(0).xPlotValue;
        maxX = mDatas.get(mDatas.size() - 1).xPlotValue;
        // The extremes are reset so values from an earlier data set do not leak in.
        minY = Float.MAX_VALUE;
        maxY = 0;
        this.mDatas = mDatas;
        float tempsum = 0;
        for (CurviewDataBean item : mDatas) {
            tempsum += item.yPlotValue;
            minY = minY > item.yPlotValue ? item.yPlotValue : minY;
            maxY = maxY > item.yPlotValue ? maxY : item.yPlotValue;
        }
        // The mean changes only when the sum is positive, so a zero or negative total keeps the
        // earlier mean.
        if (tempsum > 0) {
            realAVGY = tempsum / mDatas.size();
        }
        mHasUpdateData = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawbg) {
            canvas.drawColor(0xFF34343E);
        }
        if (!mHasUpdateData) {
            return;
        }
        if (isHideY) {
            // Clearing the margin here cannot be undone by unsetting isHideY later.
            lelf_margin = 0;
        }
        if (mDatas == null || mDatas.size() == 0) return;

        // A flat series would make maxY - minY zero in the mapping below. Widening the range to
        // 0..2×max draws the series at mid-height, so all 50 gives a range of 0..100. An all-zero
        // series gets 0..1 and sits on the bottom line.
        if (maxY == minY) {
            minY = 0;
            maxY = maxY == 0 ? 1 : maxY * 2;
        }

        mCanvasHeight = (float) getHeight();
        mCanvasWidth = (float) getWidth();

        // The padding points sit at the chart's left and right edges; their y values are copied
        // once the real points are known.
        pointX[0] = (float) lelf_margin;
        pointX[point_num - 1] = mCanvasWidth - (float) right_margin;

        int witdhmergin = lelf_margin + right_margin;


        // Step charts with a gradient get 2 dp top and bottom margins once; after that top_margin
        // is non-zero, so the check fails.
        if (top_margin == 0 && isStepData && isdrawGradient) {
            top_margin = GPSCommonUtil.dip2px(2);
            buttom_margin = top_margin;
        }

        // The plot height leaves room for the top margin plus a 2 dp allowance at the bottom.
        DIAGRAM_HEIGHT = mCanvasHeight - (float) top_margin
                - (float) GPSCommonUtil.dip2px(2);


        for (int i = 1; i < point_num - 1; i++) {
            CurviewDataBean item = mDatas.get(i - 1);
            // For example, width 400 with margins 60 and 7 gives a span of 333, so x = 50 in a
            // range of 0..100 maps to 50*333/100+60 = 226.5.
            pointX[i] = maxX == minX ? lelf_margin + (mCanvasWidth - witdhmergin) / 2
                    : (item.xPlotValue - minX) * (mCanvasWidth - witdhmergin) / (maxX - minX) + lelf_margin;
            // maxY maps to 1 dp below the top and minY maps to DIAGRAM_HEIGHT + 1 dp; with a range
            // of 0..100 and a height of 200, y = 50 lands at 100 px + 1 dp.
            pointY[i] = ((maxY - item.yPlotValue) * (DIAGRAM_HEIGHT) / (maxY - minY)) + GPSCommonUtil.dip2px(1);
            if (!isHideY) {
                if (maxPointY < 0) {
                    maxPointY = pointY[i];
                }
                if (minPointY < 0) {
                    minPointY = pointY[i];
                }
                if (maxPointY < pointY[i]) {
                    maxPointY = pointY[i];
                }
                if (pointY[i] < minPointY) {
                    minPointY = pointY[i];
                }
            }
        }
        if (realAVGY != 0) {
            // The mean's row is offset by top_margin, whereas the points are offset by 1 dp.
            realAVGYPX = ((maxY - realAVGY) * (DIAGRAM_HEIGHT) / (maxY - minY)) + top_margin;
        }
        // The padding points copy their neighbours' heights, so the curve runs flat out to both
        // margins.
        pointY[0] = pointY[1];
        pointY[point_num - 1] = pointY[point_num - 2];
        // Draw order matters: guides first, then labels and rules, then the fill, with the curve
        // last so it sits on top.
        if (isdrawdash) drawDashPath(canvas);
        drawRuler(canvas);
        if (isdrawshader) drawShader(canvas);
        drawAnima(canvas);
    }

    /**
     * 画虚线
     *
     * @param canvas
     */
    protected void drawDashPath(Canvas canvas) {
        Path dashPath = new Path();
        if (scaleCount != 0) {
            // Columns divide the full width, not the width between margins; at width 400 the
            // guides fall at x = 100, 200 and 300.
            int scaleWidth = (int) (mCanvasWidth / scaleCount);
            for (int i = 1; i < scaleCount; i++) {
                dashPath.moveTo(scaleWidth * i, top_margin);
                dashPath.lineTo(scaleWidth * i, DIAGRAM_HEIGHT + top_margin);
                canvas.drawPath(dashPath, dashpaint);
            }
        }
    }

    /**
     * 画标尺
     *
     * @param canvas
     */
    private void drawRuler(Canvas canvas) {
        drawYPlot(canvas, top_margin);
    }

    public void setPace(boolean ispace) {
        isPace = ispace;
    }

    public void setEle(boolean isele) {
        isEle = isele;
    }

    /**
     * 画y轴的值
     *
     * @param canvas
     * @param start_y
     */
    private void drawYPlot(Canvas canvas, int start_y) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.elmetra_style_2016hua_txt));
        String str = "";
        if (isPace) {
            // The pace and elevation values are divided by 100 first; for example, maxY 12345
            // gives 123 for both, and pace then goes through getStepSpeedTime_tread.
            long temp = ((long) (maxY / 100.0f));
            str = GPSCommonUtil.getStepSpeedTime_tread(temp);
        } else if (isEle) {
            str = ((int) maxY / 100) + "";
        } else {
            str = ((int) maxY) + "";
        }

        paint.measureText(str);
        if (!isHideY) {
            // The baseline sits one text height below the top rule, so the top label hangs just
            // under it.
            canvas.drawText(str, lelf_margin / 4, start_y + paint.getTextSize(), paint);
        }

        Path dashPath = new Path();
        if (isHideY) {
            dashPath.moveTo(0, start_y);
        } else {
            dashPath.moveTo(lelf_margin, start_y);
        }
        dashPath.lineTo(mCanvasWidth, start_y);

        if (!isHideY) {
            canvas.drawPath(dashPath, linepaint);
        }

        if (isPace) {
            long temp = (long) (minY + (maxY - minY) / 2) / 100;
            str = GPSCommonUtil.getStepSpeedTime_tread(temp);
        } else if (isEle) {
            str = (int) (minY + (maxY - minY) / 2) / 100 + "";
        } else {
            str = (int) (minY + (maxY - minY) / 2) + "";
        }
        paint.measureText(str);
        // Only heart-rate charts label the mean, at start_y plus its pixel row.
        if (isHr) {
            canvas.drawText("" + (int) realAVGY, lelf_margin / 4, start_y + realAVGYPX, paint);
        }


        // The dashed mean line is drawn even when isHideY is set; it starts at x = 0 in that case.
        dashPath = new Path();
        if (isHideY) {
            dashPath.moveTo(0, realAVGYPX);
        } else {
            dashPath.moveTo(lelf_margin, realAVGYPX);
        }
        dashPath.lineTo(mCanvasWidth, realAVGYPX);
        canvas.drawPath(dashPath, dashpaint);

        if (isPace) {
            long temp = ((long) (minY / 100.0f));
            str = GPSCommonUtil.getStepSpeedTime_tread(temp);
        } else if (isEle) {
            str = ((int) minY / 100) + "";
        } else {
            str = ((int) minY) + "";
        }
        paint.measureText(str);
        if (!isHideY) {
            // The bottom label's baseline sits on the bottom rule.
            canvas.drawText(str, lelf_margin / 4, start_y + DIAGRAM_HEIGHT, paint);
        }

        dashPath = new Path();
        if (isHideY) {
            dashPath.moveTo(0, start_y + DIAGRAM_HEIGHT);
        } else {
            dashPath.moveTo(lelf_margin, start_y + DIAGRAM_HEIGHT);
        }
        if (!isHideY) {
            dashPath.lineTo(mCanvasWidth, start_y + DIAGRAM_HEIGHT);
            canvas.drawPath(dashPath, linepaint);
        }
    }


    private void drawShader(Canvas canvas) {
        Path path = new Path();
        // The fill starts at the bottom-left corner, follows every point, runs 10 px past the last
        // point, drops to the bottom, and then returns through the left margin.
        path.moveTo(0, mCanvasHeight - buttom_margin);/* 此点为多边形的起点 */
        // Tracks the smallest y among the points, which is the highest point on screen, so the
        // gradient starts at the top of the curve.
        float heightY = 4095;
        for (int i = 0; i < point_num; i++) {
            if (!(heightY < pointY[i])) {
                heightY = pointY[i];
            }
            path.lineTo(pointX[i], pointY[i]);
        }
        path.lineTo(pointX[point_num - 1] + 10, pointY[point_num - 1]);

        path.lineTo(pointX[point_num - 1] + 10, mCanvasHeight - buttom_margin);
        Paint paint = new Paint();
        paint.setAntiAlias(true);// 设置画笔抗锯齿
        paint.setColor(shaderColor);
        paint.setStyle(Paint.Style.FILL);

        // The vertical gradient fades from the curve's peak down to x_plot_width above the bottom
        // margin; CLAMP keeps the end colours beyond that span.
        Shader mShader = new LinearGradient(0, heightY, 0, mCanvasHeight - buttom_margin - (x_plot_width),
                new int[]{0x453E94D6, 0x403E94D6, 0x063E94D6}, null, Shader.TileMode.CLAMP);
        paint.setShader(mShader);

        paint.setStrokeWidth(path_width);
        paint.setStrokeCap(Paint.Cap.SQUARE);

        // CornerPathEffect rounds the polygon's corners with a radius of common_margin.
        paint.setPathEffect(new CornerPathEffect(common_margin));
        path.lineTo(lelf_margin, mCanvasHeight - buttom_margin);
        path.lineTo(lelf_margin, pointY[0]);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawAnima(Canvas canvas) {
        drawPathLineByIndex(canvas, point_num);
    }

    /**
     * 获取两点的中点
     *
     * @param left
     * @param right
     */
    public float[] middlepoint(float[] left, float[] right) {
        return new float[]{(left[0] + right[0]) / 2, (left[1] + right[1]) / 2};
    }

    /**
     * 获取控制点
     */
    public float[] controlpoint(float[] left, float[] right) {
        // The result always takes right's y, since the midpoint moves by half the gap toward it;
        // for example, left (0,10) and right (4,20) give (2,20).
        float[] controlp = middlepoint(left, right);
        float diffy = Math.abs(controlp[1] - right[1]);
        if (left[1] < right[1]) {
            controlp[1] += diffy;
        } else {
            controlp[1] -= diffy;
        }
        return controlp;
    }

    private void drawPathLineByIndex(Canvas canvas, int curRectIndex) {
        Path path = new Path();
        path.moveTo(0, mCanvasHeight + 1);
        path.moveTo(pointX[0], pointY[0]);
        // Step data draws one cubic per pair of neighbours, each as its own subpath, with its
        // control points at the neighbours' heights so each segment leaves and arrives level; for
        // example, (0,10) to (8,30) uses controls (2,10) and (6,30). Other data draws straight
        // lines through every point.
        for (int i = 0; i < curRectIndex; i++) {
            if (isStepData) {
                if (i < pointX.length - 1) {
                    float[] left = new float[]{pointX[i], pointY[i]};
                    float[] right = new float[]{pointX[i + 1], pointY[i + 1]};
                    float[] middle = middlepoint(left, right);
                    float[] control1 = controlpoint(middle, left);
                    float[] control2 = controlpoint(middle, right);
                    path.moveTo(left[0], left[1]);
                    path.cubicTo(control1[0], control1[1], control2[0], control2[1], right[0], right[1]);
                }
            } else {
                path.lineTo(pointX[i], pointY[i]);
            }
        }

        // When the whole series is drawn, the path also ends on the right padding point.
        if (curRectIndex == point_num) {
            path.lineTo(pointX[point_num - 1], pointY[point_num - 1]);
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Stroke width is 1.5 dp by default, 1 dp for elevation, and 2.5 dp for a non-pace
        // gradient.
        paint.setStrokeWidth(GPSCommonUtil.dip2px(1.5f));
        if (isEle) {
            paint.setStrokeWidth(GPSCommonUtil.dip2px(1f));
            paint.setColor(0xFF3E94D6);
        } else
        if (isStepData) {
            if (isHr) {
                paint.setColor(0xFFFF4545);
            } else {
                paint.setColor(0xFFBDAE53);
            }
        } else {
            paint.setColor(pathColor);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);

        paint.setPathEffect(new CornerPathEffect(common_margin));
        // The gradient runs from the top of the plot to DIAGRAM_HEIGHT, with colour stops at the
        // top, middle and bottom.
        if (isdrawGradient) {
            Shader mShader = null;
            if (isPace) {
                mShader = new LinearGradient(0, 0, 0, DIAGRAM_HEIGHT,
                        new int[]{0xFFF85445, 0xFFD8D552, 0xFF79E05C},
                        new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
                paint.setShader(mShader);
            } else {
                paint.setStrokeWidth(GPSCommonUtil.dip2px(2.5f));
                mShader = new LinearGradient(0, 0, 0, DIAGRAM_HEIGHT,
                        new int[]{0xFF18FF97, 0xFFAFD95C, 0xFFFF2784},
                        new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
                paint.setShader(mShader);
            }

        }
        canvas.drawPath(path, paint);
        // A partial draw asks for another frame after freshTime ms.
        if (curRectIndex < point_num) {
            mHandler.postDelayed(refreshRunnable, freshTime);
        }
    }

    public void setdrawbg(boolean isdrawbg) {
        drawbg = isdrawbg;
    }

    public void setIsHr(boolean ishr) {
        isHr = ishr;
    }
}
