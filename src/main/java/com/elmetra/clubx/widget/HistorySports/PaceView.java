/*
 * Draws a pace curve over distance, with a dashed line at each whole kilometre and a dashed
 * average-pace line, and lets the user drag a vertical cursor along it. Callers set the paces,
 * elevations, GPS points, minimum, maximum and average pace, total kilometres and a callback
 * before the view is drawn. onDraw skips everything while elevations are empty or the total is
 * zero. Touch events move pressX and request redraws. Each redraw with the cursor showing converts
 * pressX to kilometres, finds the GPS index with getPosition and reports it through the callback.
 * Releasing the touch hides the cursor and reports position -1.
 */
package com.elmetra.clubx.widget.HistorySports;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.GpsPoints;

import java.util.List;

public class PaceView extends View {


    private Paint paint;
    private Context mContext;
    /**
     * Left inset given in dp; init converts it to pixels by multiplying by the screen density.
     */
    private int lelf_margin = 20;
    private double avgPace;
    private double maxPace;
    private double minPace;
    private List<Double> paces;
    private List<Double> elevations;
    private double maxElevation = 0;
    private float totalKm = 0;
    private Paint pacePaint;
    private Paint avgPagePaint;
    private int mCounter;
    private boolean isReleased;
    private boolean isMoved;
    public boolean drawVerticalLine = false;
    private IPaceCallBack callBack;
    private Paint elevationP;
    private float xScale;
    private double yScalePace;
    private float paceYLength;
    double[] drawPaces;

    double[] drawElevations;

    private List<GpsPoints> drawPoints;

    private float lastPressX;
    private float lastPressY;
    private float pressX;
    private float pressY;
    /**
     * Seconds from the first GPS point to the point found by getPosition. It is set as a side
     * effect and passed with every callback.
     */
    private long toDuration;

    public void setPaces(List<Double> paces) {
        this.paces = paces;
    }

    public void setAvgPace(double avgPace) {
        this.avgPace = avgPace;
    }

    public void setMaxPace(double maxPace) {
        this.maxPace = maxPace;
    }

    public void setMinPace(double minPace) {
        this.minPace = minPace;
    }

    /**
     * The maximum only grows: it starts from the field's current value, which is 0 on the first
     * call.
     */
    public void setElevations(List<Double> elevations) {
        this.elevations = elevations;
        for (int i = 0; i < elevations.size(); i++) {
            if (elevations.get(i) > maxElevation) maxElevation = elevations.get(i);
        }
    }

    public void setDrawPoints(List<GpsPoints> gpsRuns) {
        drawPoints = gpsRuns;
    }

    public void setTotalKm(float totalKm) {
        this.totalKm = totalKm;
    }



    public PaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        lelf_margin = (int) (lelf_margin * density);
        pacePaint = new Paint();
        pacePaint.setStyle(Paint.Style.STROKE);
        pacePaint.setAntiAlias(true);
        pacePaint.setColor(mContext.getResources().getColor(R.color.elmetra_black_pressed));
        pacePaint.setStrokeWidth(4);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setAntiAlias(true);
        paint.setColor(mContext.getResources().getColor(R.color.pace_y_line));
        PathEffect effects = new DashPathEffect(new float[]{6, 6, 6, 6}, 1);
        paint.setPathEffect(effects);

        avgPagePaint = new Paint();
        avgPagePaint.setStyle(Paint.Style.STROKE);
        avgPagePaint.setStrokeWidth(4);
        avgPagePaint.setAntiAlias(true);
        avgPagePaint.setColor(mContext.getResources().getColor(R.color.avg_pace_line));
        PathEffect effects2 = new DashPathEffect(new float[]{6, 6, 6, 6}, 1);
        avgPagePaint.setPathEffect(effects2);

        elevationP = new Paint();
        elevationP.setStrokeWidth(4);
        elevationP.setStyle(Paint.Style.FILL);
        elevationP.setAntiAlias(true);
        elevationP.setColor(mContext.getResources().getColor(R.color.divider_personal_edit));
    }

    /**
     * Counts down and shows the cursor once the counter reaches zero, but only while the touch has
     * been neither released nor moved.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mCounter--;
            if (mCounter <= 0 && !isReleased && !isMoved) {
                drawVerticalLine = true;
                invalidate();
            }
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Pixels per kilometre across the width left after the margin, e.g. (1060 - 60) / 5 km =
        // 200 px per km.
        xScale = (float) ((width - lelf_margin) / 1.0 / totalKm);
        if (elevations == null || elevations.size() == 0 || totalKm == 0) return;

        float scaleCount = totalKm;
        float scaleWidth = xScale;
        float scaleHeight = height;
        Path pathLine = new Path();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.text_color_white_2));
        PathEffect effects = new DashPathEffect(new float[]{6, 6, 6, 6}, 1);
        paint.setPathEffect(effects);
        // Dashed vertical grid line at every kilometre
        for (int i = 1; i < scaleCount; i++) {
            // Grid lines are shifted by the left margin so they line up with the curve.
            pathLine.moveTo(i * scaleWidth + lelf_margin, 0);
            pathLine.lineTo(i * scaleWidth + lelf_margin, scaleHeight);

            // With 3.5 km the loop marks 1, 2 and 3 km. pathLine keeps every earlier segment, so
            // each drawPath call strokes all the lines added so far.
            canvas.drawPath(pathLine, paint);
        }

        // Caps plotted samples at one per 4 px of width, using int division first, so a 1080 px
        // view gives 270.
        float maxPoints = width / (4);
        float dis = paces.size() / maxPoints;
        int i = (int) (1 + dis);

        int space = initDrawData(maxPoints);

        paceYLength = height;
        // minPace maps to the bottom edge and maxPace to the top. With height 400 and paces from
        // 300 to 500 the scale is 2, so a pace of 400 maps to y = 400 - 100 * 2 = 200.
        yScalePace = paceYLength / (maxPace - minPace);
        double avgPaceY = paceYLength - (avgPace - minPace) * yScalePace;
        Path avgPath = new Path();
        // The average line spans the full width, including the left margin.
        avgPath.moveTo(0,(float)avgPaceY);
        avgPath.lineTo(width,(float)avgPaceY);
        canvas.drawPath(avgPath, avgPagePaint);
        drawPace(canvas, space);

        // Converts the cursor x back to kilometres, e.g. margin 60, xScale 200 and pressX 460 give
        // 2 km. The callback fires from onDraw, so it repeats on every redraw while the cursor
        // shows, and setCallBack must have been called first.
        if (drawVerticalLine) {
            canvas.drawLine(pressX, 0, pressX, height, pacePaint);
            float p = (pressX - lelf_margin) / xScale;
            int position = getPosition(p);
            callBack.selectPoint(position, p, toDuration);
        } else {
            canvas.drawLine(0, 0, 0, 0, pacePaint);
        }

    }


    // Samples paces and elevations down to at most maxPoints values and returns the sampling step.
    private int initDrawData(float maxPoints) {
        int space;
        if (paces.size() < maxPoints) {
            drawPaces = new double[paces.size()];
            drawElevations = new double[paces.size()];
            space = 1;
        } else {
            drawPaces = new double[(int) maxPoints];
            drawElevations = new double[(int) (maxPoints)];
            // Rounding the step up makes the slots cover the whole list, e.g. 1000 paces in 270
            // slots gives a step of 4. Slots whose index passes the end reuse the last value.
            space = (int) Math.ceil(paces.size() / maxPoints);
        }


        drawPaces[0] = paces.get(0);
        drawElevations[0] = elevations.get(0);


        // The last slot always holds the final sample, even when the step would skip over it.
        drawPaces[drawPaces.length - 1] = paces.get((paces.size() - 1));
        drawElevations[drawElevations.length - 1] = elevations.get(elevations.size() - 1);


        for (int i = 1; i < drawPaces.length - 1; i++) {
            int j = i * space;
            if (j < paces.size()) {
                drawPaces[i] = (paces.get(j));
                drawElevations[i] = elevations.get(j);
            } else {
                drawPaces[i] = (paces.get(paces.size() - 1));
                drawElevations[i] = elevations.get(paces.size() - 1);
            }


        }

        return space;
    }

    private void drawPace(Canvas canvas, int space) {

        Path pathPace = new Path();
        // The path starts at the bottom-left corner beside the margin, so the stroke rises from
        // the baseline to the first pace. It is stroked and not closed.
        pathPace.moveTo(lelf_margin, paceYLength);
        for (int i = 0; i < drawPaces.length; i++) {
            int j = i * space;
            // GPS distances are in metres, and dividing by 1000 matches the per-kilometre xScale.
            // j indexes the raw pace list and the GPS points with the sampling step.
            float dis = getDistance(j) / 1000;
            double offset;
            if (j < paces.size()) {
                // The same mapping as the average line, so the curve and the average line share
                // one vertical scale.
                offset = paceYLength - (paces.get(j) - minPace) * yScalePace;
            } else {
                offset = paceYLength - (paces.get(paces.size()-1) - minPace) * yScalePace;
            }

            pathPace.lineTo(xScale * dis + lelf_margin, (float) offset);
        }
        canvas.drawPath(pathPace, pacePaint);
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are stored on every event before the action is checked, so pressX follows
        // the finger on down, move and up.
        pressX = event.getX();
        pressY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastPressX = pressX;
                lastPressY = pressY;
                // Showing the cursor on touch down makes the next onDraw report a position to the
                // callback.
                drawVerticalLine = true;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawVerticalLine) {
                    // Stops a scrolling parent from taking over the drag while the cursor is
                    // moving.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    pressX = event.getX();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isReleased = true;
                if (drawVerticalLine) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    drawVerticalLine = false;
                    invalidate();
                    // Position -1 tells the listener that the selection is cleared.
                    callBack.selectPoint(-1, 0, toDuration);
                }
                break;
        }
        // Returning true consumes the gesture, so move and up events keep arriving at this view.
        return true;
    }

    public void setCallBack(IPaceCallBack callBack) {
        this.callBack = callBack;
    }

    public interface IPaceCallBack {
        void selectPoint(int position, float dis, long toDuration);
    }

    private float getDistance(int j) {
        // Returns the last GPS point's distance for an out-of-range index, because i * space can
        // run past the end of the point list.
        if(j<0 || j>= drawPoints.size()) return drawPoints.get(drawPoints.size()-1).toDistance;
        return drawPoints.get(j).toDistance;
    }

    // Index of the last point before the given distance (km); also stores the elapsed seconds up to it.
    private int getPosition(float dis){
        // Example: with points at 0, 800 and 1500 m and dis 1.0 km, index 2 is the first point
        // past dis, so the result is 1.
        for(int i=0;i<drawPoints.size();i++){
            // toDistance is in metres and dis is in kilometres. If the first point is already past
            // dis, the result is -1. If no point passes dis, the result is the last index and
            // toDuration runs up to the last point.
            if(drawPoints.get(i).toDistance/1000f>dis){
                toDuration = drawPoints.get(i).getTime_stamp()-drawPoints.get(0).getTime_stamp();
                toDuration/=1000;
                return i-1;
            }
        }
        if (drawPoints.size() > 0) {
            toDuration = (drawPoints.get(drawPoints.size()-1).getTime_stamp()-drawPoints.get(0).getTime_stamp())/1000;
            return drawPoints.size()-1;
        }
        // An empty point list returns 0 and leaves toDuration unchanged.
        return 0;
    }
}
