/*
 * Draws a filled elevation profile for a recorded activity, with distance along the route on the x
 * axis and the lowest to highest elevation on the y axis. Callers supply the elevation and pace
 * lists, the GPS points that carry each sample's cumulative distance, and the total distance in
 * kilometres. onDraw paints nothing until elevations and a non-zero total are present. It derives
 * the scales from the current view size, initDrawData picks a sampling step from the pace list,
 * and drawElevations walks the samples with that step, placing each one at its GPS point's
 * distance.
 */
package com.elmetra.clubx.widget.HistorySports;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.GpsPoints;

import java.util.List;

public class ElevaView extends View {


    private Paint paint;
    private Context mContext;
    /**
     * Left inset given in dp. init multiplies it by the screen density, so afterwards it holds
     * pixels: 20 dp at density 3 becomes 60 px.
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
    private double minElevation = 0;
    private float xScaleElevation;
    private float yScaleElevation;
    private float mStartElevationY;
    private float paceYLength;
    private int mEndElevationY;
    private float elevationYLength;
    double[] drawPaces;

    double[] drawElevations;
    private List<GpsPoints> drawPoints;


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
     * Minimum and maximum both start from the first value, so they reflect only the given list.
     */
    public void setElevations(List<Double> elevations){
        this.elevations = elevations;
        if(elevations!=null && elevations.size()>0){
            minElevation = elevations.get(0);
            maxElevation = elevations.get(0);
        }
        // A null or empty list skips both the seeding and this loop, so the previous minimum and
        // maximum stay as they were.
        for (int i = 0; elevations != null && i < elevations.size(); i++) {
            if (elevations.get(i) > maxElevation) maxElevation = elevations.get(i);
            if (elevations.get(i) < minElevation) minElevation = elevations.get(i);
        }
    }

    public void setDrawPoints(List<GpsPoints> gpsRuns) {
        drawPoints = gpsRuns;
    }

    public void setTotalKm(float totalKm) {
        this.totalKm = totalKm;
    }


    public ElevaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ElevaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Builds the paints once per instance. elevationP uses FILL style, so the closed elevation
     * path is painted as a solid area rather than an outline.
     */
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
        // Pixels per kilometre across the width left after the margin, e.g. (1080 - 60) / 5 km =
        // 204 px per km. This runs before the guard, and float division by a zero total gives
        // Infinity rather than throwing.
        xScale = (float) ((width - lelf_margin) / 1.0 / totalKm);
        if (elevations == null || elevations.size() == 0 || totalKm == 0) return;

        float scaleCount = totalKm;
        float scaleWidth = xScale;

        // Caps plotted samples at one per 4 px of width. The int division happens before the float
        // conversion, so a 1081 px view gives 270.
        float maxPoints = width / (4);
        float dis = paces.size() / maxPoints;
        int i = (int) (1 + dis);

        int space = initDrawData(maxPoints);

        xScaleElevation = (float) (width / 1.0 / elevations.size());
        mStartElevationY = 0;
        paceYLength = mStartElevationY;
        mEndElevationY = height;
        elevationYLength = mEndElevationY - mStartElevationY;
        // When every elevation is equal the scale is 0, so all samples land on the bottom edge
        // instead of dividing by zero.
        yScaleElevation = maxElevation > minElevation ? (float) (elevationYLength / (maxElevation - minElevation)) : 0;
        drawElevations(canvas, space);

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
            // Rounding the step up makes the sampled slots cover the whole list, e.g. 1000 paces
            // in 270 slots gives a step of 4. Later slots whose index passes the end reuse the
            // last value.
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

    /**
     * Traces a closed polygon. It starts at the bottom-left corner beside the margin, visits each
     * sampled elevation at its GPS distance, drops to the bottom at the total distance, and closes
     * back to the start, so the area under the curve is filled.
     */
    private void drawElevations(Canvas canvas, int space) {

        Path elevationPath = new Path();
        elevationPath.moveTo(lelf_margin, mEndElevationY);
        for (int i = 0; i < drawElevations.length; i++) {
            int j = i * space;
            // GPS distances are in metres, and dividing by 1000 matches xScale, which is per
            // kilometre. j steps through the raw lists with the sampling step, not through the
            // sampled arrays.
            float dis = getDistance(j) / 1000;
            double offset;
            if (j < elevations.size()) {
                // Higher elevation gives a smaller y. With height 300 and a range of 10 to 40 m
                // the scale is 10, so 25 m maps to 300 - 15 * 10 = 150.
                offset = elevationYLength - (elevations.get(j) - minElevation) * (double)yScaleElevation;
            } else {
                offset = elevationYLength - (elevations.get(elevations.size()-1) - minElevation) * (double)yScaleElevation;
            }

            elevationPath.lineTo(xScale * dis + lelf_margin, (float) (mStartElevationY +offset));
        }
        elevationPath.lineTo(xScale * totalKm + lelf_margin, mEndElevationY);
        elevationPath.close();
        canvas.drawPath(elevationPath, elevationP);
    }

    public void setCallBack(IPaceCallBack callBack) {
        this.callBack = callBack;
    }

    public interface IPaceCallBack {

    }

    /**
     * Returns the last GPS point's distance for an out-of-range index, because i * space can run
     * past the end of the point list.
     */
    private float getDistance(int j) {
        if(j<0 || j>= drawPoints.size()) return drawPoints.get(drawPoints.size()-1).toDistance;
        return drawPoints.get(j).toDistance;
    }

}
