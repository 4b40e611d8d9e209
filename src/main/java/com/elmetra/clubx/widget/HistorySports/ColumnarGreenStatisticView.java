/*
 * Draws a bar chart of distance or step totals from a list of statistic items, with dashed half
 * and full guide lines, per-period axis labels and a value label over the largest bar. setData
 * must be called before drawing: it stores the list, finds the largest value and its index, sets a
 * floor on the axis maximum per tab type, and sizes the columns from the display width. onDraw
 * then rebuilds the column rectangles that the touch code uses for hit testing, so a tap resolves
 * to a column only after at least one draw. Touch handling reports taps on columns, horizontal
 * drags and fast swipes to an optional listener.
 */
package com.elmetra.clubx.widget.HistorySports;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.CurvePoint;
import com.elmetra.clubx.base.entity.StatisticItem;
import com.elmetra.clubx.gps.HistoryActivity;
import com.elmetra.clubx.gps.MediaManager;
import com.elmetra.clubx.gps.utils.GPSCommonUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ColumnarGreenStatisticView extends View {

    /**
     * Callbacks for a tapped column (with its item, a time derived from its index and an anchor
     * point), for fast left or right swipes, and for a horizontal drag of at least mStart_X
     * pixels.
     */
    public interface OnColumnarClickListener {
        void OnColumnarClick(StatisticItem energy, long time, int x, int y);

        void slideRight();

        void slideLeft();

        void OnScroll();
    }

    /**
     * Set during measurement when the direct parent is a HorizontalScrollView; used to turn column
     * coordinates into visible coordinates.
     */
    private HorizontalScrollView parentScrollView;
    private List<StatisticItem> mDataList;
    private float X_RADIUS = 8f;
    private float Y_RADIUS = 8f;
    private int COLUMN_WIDTH = 20;
    private int Column_SPACE = 11;

    private int highColor = Color.parseColor("#fa8a25");
    private int highColor50off = Color.parseColor("#7fff5e00");

    /**
     * Top value of the vertical axis, in kilometres or thousands of steps, after adjustMaxValue
     * has applied the tab's minimum.
     */
    private float maxNum = 0;

    /**
     * X of the last ACTION_DOWN in view coordinates; getColumnarRectF, getTime and getEnergy all
     * derive the column index from it.
     */
    private int mCurrentX = 0;
    /**
     * Base timestamp in milliseconds; getTime adds one minute per column index to it.
     */
    private long mStartTime;

    private OnColumnarClickListener mOnColumnarClickListener;
    private int mWidth, mHeight;

    /**
     * Rectangle of the column under the last touch-down, or null when the touch missed every
     * column or setData has just run.
     */
    private RectF mCurrentRectF;

    private final float mDown = 0.025f;
    private final float mUp = 0.07f;
    private int mStart_X = 10;
    private int mStart_Y = 0;
    /**
     * Left margin and bottom label band in pixels, scaled by the font rate in convertParams;
     * mChartSpaceY also sets the baseline in onDraw.
     */
    private int mChartSpaceX = 45, mChartSpaceY = 30;
    private int mChartHeight = 0, mChartWidth = 0;
    private int mLineWidth = 1, mCalibrationColor = getResources().getColor(R.color.calibration_line_color);
    private int mPaintColor = getResources().getColor(R.color.c79798e);
    private int mPaintDashColor = getResources().getColor(R.color.c3f3f4a);

    private final int mVerticalCoordinateCount = 5;
    private float mMaxVerticalValue = 0;
    private float rate = 0;
    private float fontSize = 14;
    private HistoryActivity.TabType mTabType = HistoryActivity.TabType.MONTH;
    private int[] weekStringArray = new int[]{R.string.history_sun, R.string.history_mon, R.string.history_tue,
            R.string.history_wen, R.string.history_tur, R.string.history_fri, R.string.history_sat};

    /**
     * Rebuilt on every draw in column order, so index i matches mDataList index i; hit testing
     * reads it.
     */
    private List<RectF> collumnarRectList = new ArrayList<>();
    private Context mContext;
    private boolean mIsStep = false;
    /**
     * Index of the largest distance value; it is only updated in distance mode, so in step mode it
     * stays 0.
     */
    private int maxIndex;

    private float xDownDiagram;
    private float xMoveDiagram;
    private VelocityTracker mVelocityTrackerDiagram;

    /**
     * Scales the layout constants by the font rate and builds the shared dashed paint once, so
     * each draw of a guide line reuses it.
     */
    public ColumnarGreenStatisticView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        rate = MediaManager.getFontRate(context);
        convertParams(context);
        dashpaint = new Paint();
        dashpaint.setStyle(Paint.Style.STROKE);
        dashpaint.setStrokeWidth(1);
        dashpaint.setAntiAlias(true);
        dashpaint.setColor(mPaintDashColor);
        PathEffect effects = new DashPathEffect(new float[]{6, 6, 6, 6}, 1);
        dashpaint.setPathEffect(effects);
        // Upper bound for the drawn bar width; wider slots keep their spacing but the bar is
        // centred and capped at 8 dp.
        colormMaxWidth = GPSCommonUtil.dip2px(8.0f);
    }

    Paint dashpaint;

    private int colormMaxWidth;

    /**
     * Multiplies each pixel constant by the font rate and truncates to int, e.g. a rate of 3 turns
     * mChartSpaceX 45 into 135.
     */
    private void convertParams(Context context) {
        float rate = MediaManager.getFontRate(context);
        mStart_X = (int) (mStart_X * rate);
        mChartSpaceX = (int) (mChartSpaceX * rate);
        mChartSpaceY = (int) (mChartSpaceY * rate);
        COLUMN_WIDTH = (int) (COLUMN_WIDTH * rate);
        Column_SPACE = (int) (Column_SPACE * rate);
        mLineWidth = (int) (mLineWidth * rate);
        fontSize = fontSize * rate;

    }

    /**
     * Uses the spec sizes as given whatever the mode, and records a HorizontalScrollView parent
     * for later offset correction.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        mWidth = width;
        mHeight = height;
        setMeasuredDimension(width, height);
        if (getParent() instanceof HorizontalScrollView) {
            parentScrollView = (HorizontalScrollView) getParent();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The plot uses 80 percent of the height less the bottom band, while the baseline sits
        // just above the band, so roughly the top 20 percent stays free for the max label.
        mChartHeight = (int) (getHeight() * 0.80f) - mChartSpaceY;
        mChartWidth = getWidth();

        mStart_Y = getHeight() - mChartSpaceY;
        if (mDataList != null) {
            // Cleared before drawDiagram refills it; without this the list would grow each frame
            // and indices would no longer match data items.
            collumnarRectList.clear();
            drawbg(canvas);
            drawLeftVerticalCalibration(canvas);

            drawBottomHorizontalCalibration(canvas);

            drawDiagram(canvas, mChartHeight, mDataList);
        }
    }

    /**
     * Fills the area above the baseline with a fixed dark background; the label band below
     * mStart_Y is left unpainted.
     */
    private void drawbg(Canvas canvas) {
        Paint bgpaint = new Paint();
        bgpaint.setColor(0xFF32323C);
        canvas.drawRect(0, 0, getWidth(), mStart_Y + 0, bgpaint);
    }

    /**
     * Draws the half and full value labels of the vertical axis with a dashed guide line each.
     *
     * @param canvas
     */
    private void drawLeftVerticalCalibration(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(mPaintColor);
        paint.setStrokeWidth(mLineWidth);

        float mVerticalUintValue = mMaxVerticalValue / 5;
        float chartUnitHeight = (mChartHeight / 5);
        int maxIntV = (int) mMaxVerticalValue;
        int full;

        // Rounds the axis top down to an even integer so half is whole: a maximum of 9.3 gives
        // maxIntV 9, which is odd, so full is 8 and half 4; 8.7 gives full 8 directly.
        if (maxIntV % 2 == 0) {
            full = maxIntV;
        } else {
            full = (int) (mMaxVerticalValue - 1);
        }
        int half = full / 2;
        // Pixels per axis unit, using the real maximum rather than full, so the full line sits at
        // or below the top of the plot.
        float pxperkm = mChartHeight / mMaxVerticalValue;
        BigDecimal speedBigDecimal = new BigDecimal(mVerticalUintValue);
        mVerticalUintValue = speedBigDecimal.setScale(1, BigDecimal.ROUND_FLOOR).floatValue();

        // Starts one line width above the baseline; each loop pass moves up by half a unit span,
        // so the first line lands at half and the second at 2 times half, which equals full.
        float y = mStart_Y - mLineWidth;
        float maxValue = mVerticalUintValue * 5;
        BigDecimal speedBigDecimal1 = new BigDecimal(maxValue);
        maxValue = speedBigDecimal1.setScale(1, BigDecimal.ROUND_FLOOR).floatValue();

        paint.setTextSize(GPSCommonUtil.dip2px(11f));
        float maxX = mStart_X - paint.measureText(String.valueOf(maxValue)) - 4 * rate;
        float offsetX = 0;

        if (maxX < 0) {
            offsetX = Math.abs(maxX) + 5;

        }

        for (int i = 0; i < 2; i++) {
            y -= half * pxperkm;
            int UintValue = 0;
            if (i == 0) {
                UintValue = half;
            } else {
                UintValue = full;
            }
            CurvePoint point = new CurvePoint();
            paint.setTextSize(fontSize);
            point.X = GPSCommonUtil.dip2px(3);
            point.Y = y - 3 * rate;
            paint.setColor(mPaintColor);
            paint.setPathEffect(null);
            String unitstr = mContext.getString(R.string.km);
            // In distance mode a zero label is skipped but its dashed line is still drawn; in step
            // mode the label always shows with a k suffix.
            if (!mIsStep) {
                if (UintValue != 0) {
                    drawUnitText(canvas, String.valueOf(UintValue) + unitstr, point, paint);
                }
            } else {
                drawUnitText(canvas, String.valueOf(UintValue) + "k", point, paint);
            }
            // The dashed line runs across the whole chart width, 5 pixels below the text baseline.
            drawDashPath(canvas, point);
        }
    }

    /**
     * Draws the horizontal axis labels for the current tab type.
     *
     * @param canvas
     */
    private void drawBottomHorizontalCalibration(Canvas canvas) {
        // The switch covers each tab type with its own label layout; the paint is shared and each
        // fill method resets the colour and size it needs.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(mPaintColor);
        paint.setStrokeWidth(mLineWidth);
        paint.setTextSize(fontSize);
        switch (mTabType) {
            case WEEK:
                fillWeekHorizontalCalibration(canvas, paint);
                break;
            case MONTH:
                fillMonthHorizontalCalibration(canvas, paint);
                break;
            case YEAR:
                fillYearHorizontalCalibration(canvas, paint);
                break;
            case TOTAL:
                fillTotalHorizontalCalibration(canvas, paint);
                break;
        }
    }

    private void drawDashPath(Canvas canvas, CurvePoint p) {

        Path dashPath = new Path();
        dashPath.moveTo(0, p.Y + 5.0F);
        dashPath.lineTo(mChartWidth, p.Y + 5.0F);
        canvas.drawPath(dashPath, dashpaint);

    }

    /**
     * Draws seven weekday labels from weekStringArray regardless of the list size, starting with
     * Sunday.
     */
    private void fillWeekHorizontalCalibration(Canvas canvas, Paint paint) {
        int len = 7;
        int yOffset = 18;
        Rect rect = new Rect();
        String mText = "0";
        paint.getTextBounds(mText, 0, mText.length(), rect);
        rect.height();
        for (int i = 0; i < len; i++) {
            // Same slot formula as drawDiagram (start, then width plus spacing per index) plus the
            // line width, so labels line up with their bars.
            int x = mStart_X + COLUMN_WIDTH * i + Column_SPACE * i + mLineWidth;
            paint.setStrokeWidth(mLineWidth);
            String unitText = mContext.getString(weekStringArray[i]);
            CurvePoint point = new CurvePoint();
            paint.setTextSize(fontSize);
            // Centres the text within the column width; text wider than the column gets a negative
            // offset and spills to both sides.
            point.X = x + (COLUMN_WIDTH - paint.measureText(unitText)) / 2;
            point.Y = mStart_Y + yOffset * rate;
            paint.setColor(mPaintColor);
            drawUnitText(canvas, unitText, point, paint);

        }
    }

    /**
     * Labels day 1 and every fifth day (5, 10, 15 ...), and marks every other day with a small
     * dot, one per item in the list.
     */
    private void fillMonthHorizontalCalibration(Canvas canvas, Paint paint) {
        int len = mDataList.size();
        int yOffset = 18;
        Rect rect = new Rect();
        String mText = "0";
        paint.getTextBounds(mText, 0, mText.length(), rect);
        int strheight = rect.height();
        for (int i = 0; i < len; i++) {
            int x = mStart_X + COLUMN_WIDTH * i + Column_SPACE * i + mLineWidth;
            paint.setStrokeWidth(mLineWidth);
            if (((i + 1) % 5 == 0) || (i == 0)) {
                String unitText = String.format("%d", i + 1);
                CurvePoint point = new CurvePoint();
                paint.setTextSize(fontSize);
                point.X = x + (COLUMN_WIDTH - paint.measureText(unitText)) / 2;
                point.Y = mStart_Y + yOffset * rate;
                paint.setColor(mPaintColor);
                drawUnitText(canvas, unitText, point, paint);
            } else {
                paint.setColor(mPaintColor);
                CurvePoint p = new CurvePoint();
                p.X = COLUMN_WIDTH / 2 + x - 2;// -2:为了居中显示
                // Places the dot at half the label offset plus half the height of a digit, so it
                // sits near the vertical middle of the text row.
                p.Y = mStart_Y + yOffset * rate / 2 + strheight / 2;
                drawCircle(canvas, p, 2, paint);
            }

        }
    }

    /**
     * Draws twelve month labels numbered 1 to 12 whatever the list holds.
     */
    private void fillYearHorizontalCalibration(Canvas canvas, Paint paint) {
        int len = 12;
        int yOffset = 18;
        Rect rect = new Rect();
        String mText = "0";
        paint.getTextBounds(mText, 0, mText.length(), rect);
        rect.height();
        for (int i = 0; i < len; i++) {
            int x = mStart_X + COLUMN_WIDTH * i + Column_SPACE * i + mLineWidth;
            paint.setStrokeWidth(mLineWidth);
            String unitText = String.valueOf(i + 1);
            CurvePoint point = new CurvePoint();
            paint.setTextSize(fontSize);
            point.X = x + (COLUMN_WIDTH - paint.measureText(unitText)) / 2;
            point.Y = mStart_Y + yOffset * rate;
            paint.setColor(mPaintColor);
            drawUnitText(canvas, unitText, point, paint);
        }
    }

    /**
     * Labels each item with the first four characters of its day string, so every getDay value
     * must have at least four characters.
     */
    private void fillTotalHorizontalCalibration(Canvas canvas, Paint paint) {
        int len = mDataList.size();
        int yOffset = 18;
        Rect rect = new Rect();
        String mText = "0";
        paint.getTextBounds(mText, 0, mText.length(), rect);
        rect.height();
        for (int i = 0; i < len; i++) {
            int x = mStart_X + COLUMN_WIDTH * i + Column_SPACE * i + mLineWidth;
            paint.setStrokeWidth(mLineWidth);
            String unitText = String.valueOf(mDataList.get(i).getDay().substring(0, 4));
            CurvePoint point = new CurvePoint();
            paint.setTextSize(fontSize);
            point.X = x + (COLUMN_WIDTH - paint.measureText(unitText)) / 2;
            point.Y = mStart_Y + yOffset * rate;
            paint.setColor(mPaintColor);
            drawUnitText(canvas, unitText, point, paint);
        }
    }

    private void drawUnitText(Canvas canvas, String text, CurvePoint point, Paint paint) {
        canvas.drawText(text, point.X, point.Y, paint);
    }

    private void drawCircle(Canvas canvas, CurvePoint point, float radius, Paint paint) {
        canvas.drawCircle(point.X, point.Y, radius, paint);
    }

    private void drawRect(Canvas canvas, RectF rectf, Paint paint) {
        canvas.drawRect(rectf, paint);
    }

    /**
     * Draws one bar per item, records its rectangle for hit testing and, under the conditions
     * below, prints the largest distance above its bar.
     */
    private void drawDiagram(Canvas canvas, int viewHeight, List<StatisticItem> gpsEnergyList) {
        int size = gpsEnergyList.size();
        // Uses the same scale as the vertical axis, so a value equal to mMaxVerticalValue fills
        // the whole plot height viewHeight.
        float pxPerKm = viewHeight * 1.0f / mMaxVerticalValue;

        for (int i = 0; i < size; i++) {
            int height = 0;

            if (!mIsStep) {
                // Values are divided by 1000 to match the axis units: 4500 metres at 30 pixels per
                // unit gives a bar of 135 pixels.
                height = (int) ((gpsEnergyList.get(i).getLength() / 1000f) * pxPerKm);
            } else {
                height = (int) ((gpsEnergyList.get(i).getSteps() / 1000f) * pxPerKm);
            }

            // Zero and tiny values still get a 5 pixel stub so every column remains visible and
            // tappable.
            if (height < 5) {
                height = 5;
            }

            int colors = 0;
            if (height == 5) {
                colors = highColor50off;
            } else {
                colors = highColor;
            }

            // Centre of the slot for index i; with mStart_X 45, width 16 and spacing 15, column 2
            // is centred at 45 plus 62 plus 8, that is 115.
            float rectCenterX = mStart_X + COLUMN_WIDTH * i + Column_SPACE * i + COLUMN_WIDTH / 2;
            float trueColormWidth = COLUMN_WIDTH > colormMaxWidth ? colormMaxWidth : COLUMN_WIDTH;
            float leftEdge = rectCenterX - trueColormWidth / 2.0f;
            RectF tmpRectF = new RectF(leftEdge, mStart_Y - height, trueColormWidth / 2.0f + rectCenterX, mStart_Y);

            collumnarRectList.add(tmpRectF);
            drawColumnar(canvas, tmpRectF, colors, i);

            // The label is shown only for the max column, never in step mode, and with more than
            // 26 columns it is also skipped on the first two and last two.
            if (i == maxIndex && !(i >= size - 2 && size > 26) && !(size > 26 && i <= 1) && !mIsStep) {
                // Also needs at least 0.01 km and any tab but TOTAL.
                if (gpsEnergyList.get(i).getLength() / 1000.0f >= 0.01 && mTabType != HistoryActivity.TabType.TOTAL) {
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setTextSize(fontSize);
                    float dis = gpsEnergyList.get(i).getLength() / 1000.0f;
                    BigDecimal bigDecimal = new BigDecimal(dis);
                    // Rounds to two decimals with half-down rounding, then formats with exactly
                    // two digits, e.g. 12.3 becomes 12.30.
                    float maxValue = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
                    NumberFormat nf = new DecimalFormat("0.00");
                    String maxStr = String.valueOf(nf.format(maxValue));
                    drawMaxText(canvas, maxStr,
                            mStart_X + COLUMN_WIDTH * i + Column_SPACE * i - COLUMN_WIDTH / 2 + (COLUMN_WIDTH - paint.measureText(maxStr) / 2),
                            mStart_Y - height - 10);
                }
            }
        }
    }

    /**
     * Draws in the highlight colour with a condensed font loaded from the app assets; the typeface
     * is read from assets on each call.
     */
    private void drawMaxText(Canvas canvas, String str, float x, float y) {
        Paint paint = new Paint();
        paint.setTextSize(GPSCommonUtil.dip2px(12));
        paint.setAntiAlias(true);
        paint.setColor(highColor);
        Typeface fontFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/DINCondensed.ttf");
        paint.setTypeface(fontFace);
        canvas.drawText(str, x, y, paint);
    }

    /**
     * Fills the bar with a vertical gradient running from its bottom edge to its top, so each bar
     * shows the whole colour range whatever its height.
     */
    private void drawColumnar(Canvas canvas, RectF rectF, int colors, int num) {
        Paint paint = new Paint();
        float centerx = (rectF.left + rectF.right) / 2;
        LinearGradient shader = new LinearGradient(centerx, rectF.bottom, centerx, rectF.top, 0xFFF35566, 0xFFF8832E, Shader.TileMode.MIRROR);
        paint.setShader(shader);

        paint.setAntiAlias(true);

        drawRect(canvas, rectF, paint);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);

    }

    /**
     * On touch-down picks the column under the finger and notifies the listener; on touch-up
     * reports drags and fast swipes. Each event also goes to the base View handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Stored before the lookup, since getColumnarRectF, getTime and getEnergy all read
            // mCurrentX.
            mCurrentX = (int) event.getX();
            mCurrentRectF = getColumnarRectF();
            if (mCurrentRectF != null) {
                postInvalidate(); // 触发onDraw

                if (mOnColumnarClickListener != null) {

                    // The anchor is the column's top-left corner moved up 40 pixels, with a
                    // minimum y of 1 so it never goes above the view.
                    int x = (int) mCurrentRectF.left;
                    int y = (int) mCurrentRectF.top;
                    y = y - 40;
                    if (y < 0) {
                        y = 1;
                    }

                    // Converts the column into the scroll view's visible coordinates and moves the
                    // anchor to the column's horizontal middle.
                    if (parentScrollView != null) {
                        x = x - parentScrollView.getScrollX() + COLUMN_WIDTH / 2;
                    }

                    mOnColumnarClickListener.OnColumnarClick(getEnergy(), getTime(), x, y);

                }
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A drag counts as a scroll once the pointer moved at least mStart_X pixels from the
            // down position, so the threshold follows the left margin set for the tab.
            if (Math.abs(event.getX() - mCurrentX) >= mStart_X && mOnColumnarClickListener != null) {
                mOnColumnarClickListener.OnScroll();
            }
        }

        // Every event is fed to the tracker so the velocity read on touch-up covers the whole
        // gesture.
        createVelocityTracker(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDownDiagram = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // Skips swipe detection when the recorded down position is below 1 pixel.
                if (xDownDiagram < 1) {
                    break;
                }
                xMoveDiagram = event.getRawX();
                int distanceX = (int) (xMoveDiagram - xDownDiagram);
                int xSpeed = getScrollVelocity();
                // A swipe needs more than 200 raw pixels of travel and a speed above 500 pixels
                // per second; the sign of the distance decides the direction.
                if (distanceX > 200 && xSpeed > 500) {
                    if (mOnColumnarClickListener != null) {
                        mOnColumnarClickListener.slideRight();
                    }
                } else if (distanceX < -200 && xSpeed > 500) {
                    if (mOnColumnarClickListener != null) {
                        mOnColumnarClickListener.slideLeft();
                    }
                }

                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Velocity in pixels per second (units of 1000 ms), returned as an absolute value so direction
     * comes only from the distance.
     */
    private int getScrollVelocity() {
        mVelocityTrackerDiagram.computeCurrentVelocity(1000);
        int velocity = (int) mVelocityTrackerDiagram.getXVelocity();
        return Math.abs(velocity);
    }

    private void recycleVelocityTracker() {
        mVelocityTrackerDiagram.recycle();
        mVelocityTrackerDiagram = null;
    }

    private void createVelocityTracker(MotionEvent event) {
        if (mVelocityTrackerDiagram == null) {
            mVelocityTrackerDiagram = VelocityTracker.obtain();
        }
        mVelocityTrackerDiagram.addMovement(event);
    }

    /**
     * Maps the touch x to a slot index by integer division; with mStart_X 45 and a slot of 31, x
     * 120 gives 75 / 31 = 2. Division truncates toward zero, so a touch up to one slot left of the
     * start still maps to index 0.
     */
    private RectF getColumnarRectF() {
        int index = (mCurrentX - mStart_X) / (COLUMN_WIDTH + Column_SPACE);
        if (collumnarRectList != null && index <= collumnarRectList.size() - 1 && index >= 0) {
            return collumnarRectList.get(index);
        }
        return null;
    }

    /**
     * Uses the same index as getColumnarRectF and returns 0 when the touch is outside every
     * column.
     */
    private long getTime() {
        int index = (mCurrentX - mStart_X) / (COLUMN_WIDTH + Column_SPACE);
        if (collumnarRectList != null && index <= collumnarRectList.size() - 1 && index >= 0) {
            return mStartTime + index * 60 * 1000;
        }
        return 0;
    }

    /**
     * Must get a non-empty list, because the first item seeds the maximum. It resets the selected
     * column and recomputes the axis maximum and column geometry for the tab type.
     */
    public void setData(List<StatisticItem> dataList, boolean isStep, HistoryActivity.TabType curTabType) {
        mDataList = dataList;
        mCurrentRectF = null;
        mIsStep = isStep;
        mTabType = curTabType;
        float rate = MediaManager.getFontRate(getContext());
        mStart_X = mChartSpaceX;
        mStart_Y = getHeight() - mChartSpaceY;
        X_RADIUS = 4f * rate;
        Y_RADIUS = 4f * rate;

        int size = mDataList.size();

        // Values are in thousands of the raw unit; the loop keeps the largest and, in distance
        // mode only, its index.
        mMaxVerticalValue = (mIsStep ? mDataList.get(0).getSteps() : mDataList.get(0).getLength()) / 1000f;
        maxIndex = 0;
        for (int i = 0; i < size; i++) {
            if (!mIsStep) {
                if (mMaxVerticalValue < (mDataList.get(i).getLength() / 1000f)) {
                    mMaxVerticalValue = (mDataList.get(i).getLength() / 1000f);
                    maxIndex = i;
                }
            } else {
                if (mMaxVerticalValue < (mDataList.get(i).getSteps() / 1000f)) {
                    mMaxVerticalValue = (mDataList.get(i).getSteps() / 1000f);
                }
            }
        }
        Log.v("devlog", "rate: rate: " + rate);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Column sizes derive from the full display width, not the view's measured width.
        int width = wm.getDefaultDisplay().getWidth();
        // Raises small maxima to the tab's floor so sparse data does not stretch tiny bars to full
        // height.
        mMaxVerticalValue = adjustMaxValue(mMaxVerticalValue);
        mStart_X = 0;
        int x_value = (int) (15f * rate);
        switch (mTabType) {
            case WEEK:
                COLUMN_WIDTH = (width - 60 - x_value * 2) / 7;
                Column_SPACE = 10;
                mStart_X = 0;
                break;
            case MONTH:
                //which has 31 days
                int sapce = (int) (5f * rate);
                // Fits 31 day slots: at width 1080 and rate 3, spacing is 15 and margin 45, so the
                // column is (1080 - 465 - 90) / 31 = 16 pixels.
                COLUMN_WIDTH = (width - sapce * 31 - x_value * 2) / 31;
                Column_SPACE = sapce;
                mStart_X = x_value;
                break;
            case YEAR:
                COLUMN_WIDTH = (width - 110 - x_value * 2) / 12;
                Column_SPACE = 10;
                mStart_X = x_value;
                break;
            case TOTAL:
                // Five or more items share the width with 10 pixel gaps; fewer items keep a
                // five-column width and are centred by computing mStart_X from the unused width.
                if (size >= 5) {
                    COLUMN_WIDTH = (width - ((size - 1) * 10) - x_value * 2) / size;
                    Column_SPACE = 10;
                    mStart_X = x_value;
                } else {
                    COLUMN_WIDTH = (width - 40 - x_value * 2) / 5;
                    Column_SPACE = 10;
                    mStart_X = (width - ((size - 1) * 10) - COLUMN_WIDTH * size) / 2;
                }
                break;
        }
    }

    /**
     * Returns the larger of the raw maximum and a per-tab floor: 2 for week, 8 for month, 20 for
     * year and 50 for total.
     */
    private float adjustMaxValue(float rawMaxValue) {
        float newMaxValue = rawMaxValue;
        int min = 2;
        switch (mTabType) {
            case WEEK:
                min = 2;
                break;
            case MONTH:
                min = 8;
                break;
            case YEAR:
                min = 20;
                break;
            case TOTAL:
                min = 50;
                break;
        }
        if (newMaxValue <= min) {
            newMaxValue = min;
        }
        return newMaxValue;
    }

    public void setStartTime(long time) {
        mStartTime = time;
    }

    /**
     * Returns the data item under the last touch-down, or null when the index falls outside the
     * list; the index is computed the same way as in getColumnarRectF.
     */
    public StatisticItem getEnergy() {
        int index = (mCurrentX - mStart_X) / (COLUMN_WIDTH + Column_SPACE);
        if (mDataList != null && index <= mDataList.size() - 1 && index >= 0) {
            return mDataList.get(index);
        }
        return null;
    }

}
