/*
 * One bar of a histogram: owns a ColumnView that draws a fixed-width coloured bar with its name at
 * the bottom. setColumnHeight turns a value into a pixel height, and startAnimation applies it
 * through the layout params. Those params start at height 0, so the bar shows nothing until then.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.util.CUtil;

public class ChartColumn {
    private ClickableHistogram histogram;

    ColumnView mView;

    private int bgColor; // 每个条形的背景颜色

    private Context mContext;

    private String mName;

    private int viewHeight = 0; // 自定义条形描画view的高度

    private float chartwitdh;

    private int text_paddingbottom = 3;

    private float bottomtextbgheight;

    private int paddintx;

    public ChartColumn(Context context, int viewWidth, int margin, int color, ClickableHistogram hist, String name) {
        mView = new ColumnView(context);
        mContext = context;
        bgColor = color;
        // mView is built before bgColor is assigned, so its paint got the default 0 and is
        // recoloured here.
        mView.bgPaint.setColor(bgColor);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWidth, 0, 1);
        params.setMargins(margin, 0, margin, 0);
        mView.setLayoutParams(params);
        histogram = hist;
        mName = name;
        paddintx = CUtil.dip2px(mContext, text_paddingbottom);
        chartwitdh = CUtil.dip2px(mContext, 26);
        bottomtextbgheight = CUtil.dip2px(mContext, 15);
    }

    public void setColor(int color) {
        bgColor = color;
        mView.bgPaint.setColor(bgColor);
    }

    public int getHeight() {
        return mView.getLayoutParams().height;
    }

    public void setHeight(int height) {
        mView.getLayoutParams().height = height;
        mView.requestLayout();
    }

    public View getView() {
        return mView;
    }

    /**
     * 设置条形图高度
     */
    public void setColumnHeight(int height) {
        // Maps a value scaled to columnMaxHeight onto the range from the label band up to
        // columnMaxHeight, so 0 still leaves room for the name. Example: max 300, band 30px and
        // height 150 give 30 + 270 × 150 / 300 = 165, truncated to an int.
        viewHeight = (int) (bottomtextbgheight + ((ClickableHistogram.columnMaxHeight - bottomtextbgheight) * (float) height) / (ClickableHistogram.columnMaxHeight));
    }

    /**
     * 直接设置条形高度，animTime 未使用
     */
    public void startAnimation(final int animTime) {
        setHeight(viewHeight);
    }

    class ColumnView extends View {
        Paint textPaint = new Paint();
        public Paint bgPaint;

        public ColumnView(Context context) {
            super(context);

            textPaint.setColor(0xff4b4b56);
            textPaint.setTextSize(CUtil.dip2px(ElmetraApp.getContext(), 9));
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.CENTER);

            textPaint.getFontMetricsInt();

            bgPaint = new Paint();
            bgPaint.setColor(bgColor);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The bar is chartwitdh wide, centred horizontally, and fills the full view height.
            float left = getWidth() / 2 - (chartwitdh / 2);
            float right = getWidth() / 2;

            canvas.drawRect(left, 0, right + chartwitdh / 2, getHeight(), bgPaint);
            drawText(canvas);
        }

        private void drawText(Canvas canvas) {
            int witdh = getWidth();
            int height = getHeight();
            // The baseline sits 3dp above the bottom edge, and the text is centred because
            // textPaint aligns to the centre.
            canvas.drawText(mName, witdh / 2, height - CUtil.dip2px(mContext, 3), textPaint);
        }
    }
}
