/*
 * Draws a pill-shaped horizontal bar: a light grey track across the whole view and, over it, a
 * filled bar from the left edge whose width in pixels is the data value. setData stores the color,
 * width and flag and invalidates, so the next onDraw repaints with them.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 运动步数背景框
 */
public class SportsRankView extends View{
    public static int topRankColor = Color.parseColor("#00ba6b");
    public static int otherColor = Color.parseColor("#00b9ff");
    private int activityType = 1;

    Paint paint;
    Paint targetPaint;

    private int colors = otherColor;
    private int data;
    private boolean isShowBg = true;

    public SportsRankView(Context context) {
        super(context);
        init();
    }

    public SportsRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public int getColors() {
        return colors;
    }

    public void setActivityType(int activityType){
        this.activityType = activityType;
    }

    /**
     * data is used directly as the bar's right edge in pixels, so callers must scale it to the
     * view width; larger values draw past the track.
     */
    public void setData(int colors, int data,boolean isShowBg){
        this.colors = colors;
        this.data = data;
        this.isShowBg = isShowBg;
        invalidate();
    }

    private void init(){
        paint = new Paint();
        paint.setAntiAlias(true);
        targetPaint = new Paint();
        targetPaint.setAntiAlias(true);
        targetPaint.setColor(Color.parseColor("#e9e9e9"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLine(canvas);
    }

    private void drawLine(Canvas canvas){
        int width = getWidth();
        int height = getHeight();
        paint.setAntiAlias(true);
        // The track is drawn first so the colored bar covers it. Both use height/2 as the corner
        // radius, giving semicircular ends.
        drawTargetLine(width, height, canvas);

        RectF rect = new RectF();
        rect.left = 0;
        rect.top = 0;
        rect.right = data;
        rect.bottom = height;
        paint.setColor(colors);
        canvas.drawRoundRect(rect, height/2, height/2,paint);
    }


    private void drawTargetLine( int width, int height, Canvas canvas){
        RectF rect = new RectF();
        rect.left = 0;
        rect.top = 0;
        rect.right = width;
        rect.bottom = height;
        canvas.drawRoundRect(rect, height/2, height/2,targetPaint);

    }

}
