/*
 * Draws a row of five dots with one highlighted; on each redraw the highlight moves one step right
 * and wraps around. onDraw schedules the next redraw one second later, and stop ends the loop.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elmetra.clubx.R;
import com.elmetra.clubx.util.CUtil;

/**
 * 搜索加载动画
 */
public class SearchLoadView extends View {

    private Context context;

    int index = 0;

    int count = 5;   //小圆点数量

    private int radius;

    private int selectColor;

    private int normalColor;

    private Paint paint;

    private boolean stop = false;

    public SearchLoadView(Context context) {
        super(context);
        init(context);
    }

    public SearchLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        radius = CUtil.dip2px(context, 5);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        selectColor = Color.parseColor("#00b9ff");
        normalColor = Color.parseColor("#abe3f7");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(stop)
            return;

        int w = getWidth();
        int h = getHeight();

        // Each dot sits in the middle of an equal slot: a width of 500 gives 100 px slots and
        // centres at 50, 150 … 450.
        int size = w / count;

        paint.setColor(getResources().getColor(R.color.club_base_app_blue_color));
        paint.setStrokeWidth(1);

        int centerHeight = h / 2;
        int centerW;
        for(int i=0; i<count; i++)
        {
            // index 7 highlights dot 2, since 7 % 5 = 2.
            if(index % count == i)
                paint.setColor(selectColor);
            else
                paint.setColor(normalColor);

            centerW = i * size + size / 2;

            canvas.drawCircle(centerW, centerHeight, radius, paint);
        }


        index++;

        // Every draw, including draws triggered from elsewhere, advances index and queues another
        // redraw one second later.
        postInvalidateDelayed(1000);
    }

    public void stop(){
        // Once this is set, onDraw returns before drawing or rescheduling, so the dots disappear
        // and the loop stops; nothing clears the flag.
        stop = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
