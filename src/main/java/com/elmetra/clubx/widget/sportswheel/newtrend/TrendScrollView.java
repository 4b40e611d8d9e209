/*
 * Draws a horizontally scrolling line chart of daily values, one fixed-width column per item, with
 * index 0 at the right edge and higher indexes further left. add() fills the list and widens the
 * view. A GestureDetector moves scrollX while dragging. On release, up() clamps the scroll, may
 * ask the callback for more data, and snaps to a column through the Scroller that computeScroll()
 * advances. onDraw() uses getCenterIndex() to draw only the columns around the screen centre.
 */
package com.elmetra.clubx.widget.sportswheel.newtrend;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.elmetra.clubx.base.rep.DayData;
import com.elmetra.clubx.util.CUtil;

import java.util.ArrayList;
import java.util.List;

public class TrendScrollView extends View {

    private int mWidth;
    private int mHeight;
    private int screenWidth;
    private int itemWidth;

    private int contentHeight;

    /**
     * Upper end of the vertical scale, stored by setMaxValue() with 20% headroom; cal() divides by
     * it.
     */
    private int MAX_VALUE;

    /**
     * Left edge of the leftmost column drawn in the last onDraw(); up() compares scrollX with it,
     * and its starting 0 counts as "request more".
     */
    private int loadMoreX=0;

    private int maxCount;

    private GestureDetector detector;
    private MyGestureListener myGestureListener;

    private List<TrendViewItem> mShowList = new ArrayList<TrendViewItem>();

    private Paint mPaint;
    private Paint centerPaint;

    private int BOTTOM_LINE_HEIGT = 120;
    private int CIRCLE_IN_RADIUS = 8 + 6;
    private int CIRCLE_OUT_RADIUS = 14 + 6;

    private int LINE1_TEXT_SIZE = 28;
    private int LINE2_TEXT_SIZE = 38;
    private int showCount=0;

    /**
     * showCount is the number of columns across the screen and must be above zero, since it
     * divides the width. The view starts one screen wide and 200dp high until onMeasure() or add()
     * changes that.
     */
    public TrendScrollView(Context context, AttributeSet attrs, int showCount) {
        super(context, attrs);

        this.showCount=showCount;
        mScroller = new Scroller(context);

        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        screenWidth = dm.widthPixels;
        mWidth = screenWidth;
        mHeight = CUtil.dip2px(context, 200);
        itemWidth=screenWidth/showCount;

        myGestureListener=new MyGestureListener();
        detector = new GestureDetector(context, myGestureListener);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLUE);
        mPaint.setStrokeWidth(1);
        mPaint.setTextAlign(Paint.Align.CENTER);

        centerPaint= new Paint();;
        centerPaint.setAlpha(76);
        //LinearGradient:1渐变开始坐标;2渐变结束坐标;3开始颜色;4结束颜色;5核心，Shader.TileMode枚举类型对象，渐变效果;
        LinearGradient lg=new LinearGradient(0, 0, 0, mHeight,Color.WHITE,Color.rgb(0, 185, 255),Shader.TileMode.CLAMP);
        centerPaint.setShader(lg);

        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener returns the SimpleOnGestureListener results, which are false, so
                // up() runs on each ACTION_UP; returning true keeps later MOVE and UP events
                // coming here.
                if (!detector.onTouchEvent(event)) {
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        myGestureListener.up();
                    }
                }
                return true;
            }

        });
        cal();
    }

    public void setMaxValue(int maxValue) {
        // Adds 20% headroom so the largest value sits below the top: 1000 becomes 1200.
        this.MAX_VALUE=(int) (maxValue+maxValue*0.2);
        invalidate();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount=maxCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = widthSize;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        }

        setMeasuredDimension(mWidth, mHeight);
        cal();
    }

    private float pxPerValue;

    /**
     * Maps values to pixels so that MAX_VALUE puts a point's centre at y 0 and 0 puts it
     * CIRCLE_OUT_RADIUS above contentHeight. With mHeight 400 and MAX_VALUE 1200, contentHeight is
     * 279 and pxPerValue is 279/1200 - 20/1200 ≈ 0.216.
     */
    private void cal() {
        contentHeight = (int) (mHeight - BOTTOM_LINE_HEIGT - mPaint.getStrokeWidth());
        pxPerValue = (contentHeight) / Float.valueOf(MAX_VALUE);
        float radiuPer=CIRCLE_OUT_RADIUS/Float.valueOf(MAX_VALUE);
        pxPerValue -= radiuPer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centerIndex=getCenterIndex();
        // showCount/2 is integer division, so with 7 columns the window starts three columns
        // before the centre: centre 5 gives start 2 and end 9.
        int startIndex =centerIndex-(int)Math.ceil(showCount/2);
        int endIndex=startIndex+showCount;
        // If the window does not start at item 0, one more column on the right is included so the
        // line entering the visible area is drawn.
        if(startIndex!=0){
            startIndex--;
        }

        //绘制折线
        int lineX = 0, lineY = 0;

        int bottomHeight = mHeight - BOTTOM_LINE_HEIGT;
        for (int i = startIndex; i <= endIndex && i <= mShowList.size() - 1; i++) {
            TrendViewItem chatViewItem = mShowList.get(i);
            Rect rect = getRect(i);
            int centerX = rect.left + rect.width() / 2;

            mPaint.setShader(null);

            // A zero value draws no point and resets the previous point, so no line or fill
            // bridges a zero column; lineX 0 means no previous point.
            if (chatViewItem.getValue() != 0) {

                int y = getY(chatViewItem.getValue());

                if (lineX != 0) {
                    mPaint.setColor(Color.rgb(0, 185, 255));
                    canvas.drawLine(lineX, lineY, centerX, y, mPaint);

                    LinearGradient lg=new LinearGradient(0, 0,0, contentHeight,Color.argb(100, 0, 185, 255),Color.WHITE,Shader.TileMode.CLAMP);
                    mPaint.setShader(lg);
                    // The fill runs from both points straight down to contentHeight, shaded by a
                    // gradient over the content height.
                    Path path=new Path();
                    path.moveTo(lineX, lineY);
                    path.lineTo(lineX, contentHeight);
                    path.lineTo(centerX, contentHeight);
                    path.lineTo(centerX, y);
                    path.close();
                    canvas.drawPath(path, mPaint);

                    mPaint.setShader(null);
                }

                lineX = centerX;
                lineY = y;

            } else {
                lineX = 0;
                lineY = 0;
            }

            loadMoreX=rect.left;

        }
        // Drawn after the fills and before the points, so the highlight covers the fill but not
        // the markers or labels.
        drawCenter(canvas);
        //绘制点
        for (int i = startIndex; i <= endIndex && i <= mShowList.size() - 1; i++) {
            TrendViewItem chatViewItem = mShowList.get(i);
            Rect rect = getRect(i);
            int centerX = rect.left + rect.width() / 2;

            mPaint.setShader(null);
            mPaint.setColor(Color.argb(170, 64, 64, 75));
            canvas.drawLine(rect.left, bottomHeight, rect.right, bottomHeight, mPaint);

            mPaint.setColor(Color.rgb(102, 102, 102));
            mPaint.setTextSize(LINE1_TEXT_SIZE);
            canvas.drawText(chatViewItem.getLine1(), centerX, bottomHeight + 40, mPaint);

            mPaint.setTextSize(LINE2_TEXT_SIZE);
            canvas.drawText(chatViewItem.getLine2(), centerX, bottomHeight + 90, mPaint);

            if (chatViewItem.getValue() != 0) {

                int y = getY(chatViewItem.getValue());

                drawPoint(centerX, y, canvas);

                drawValueText(i, centerIndex, canvas, centerX, y);
            }
        }
    }

    private void drawCenter(Canvas canvas) {
        // Adding scrollX keeps the highlight fixed on screen while content scrolls: 1080 px and
        // 154 px columns give x 463 to 617.
        int left=(screenWidth/2)-(itemWidth/2)+getScrollX();
        canvas.drawRect(left,0,left+itemWidth,mHeight,centerPaint);
    }

    private int getY(int value) {
        // Returns the circle centre; with the cal() example, 600 gives (int)(279 - 129.5) - 20 =
        // 129.
        return (int) (contentHeight - (pxPerValue * value)) - CIRCLE_OUT_RADIUS;
    }

    private void drawValueText(int i, int centerIndex, Canvas canvas,
                               int centerX, int y) {
        if (i == centerIndex) {

            mPaint.setColor(Color.BLACK);
            canvas.drawText("" + mShowList.get(i).getValue(), centerX, y - 30, mPaint);
        }
    }

    private void drawPoint(int x, int y, Canvas canvas) {

        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, CIRCLE_OUT_RADIUS, mPaint);

        mPaint.setColor(Color.rgb(0, 185, 255));
        canvas.drawCircle(x, y, CIRCLE_IN_RADIUS, mPaint);

    }

    public void add(List<TrendViewItem> list) {
        // A batch shorter than one screen of columns is ignored entirely.
        if(list.size()<showCount){
            return;
        }
        mShowList.addAll(list);
        // Caps the list at maxCount plus half a screen rounded up: maxCount 30 with 7 columns
        // keeps 34 items. subList gives a view backed by the longer list.
        if(mShowList.size()> maxCount +Math.ceil(showCount/2.0F)){
            mShowList=mShowList.subList(0, (int)( maxCount +Math.ceil(showCount/2.0F)));
        }

        mWidth=mShowList.size()*itemWidth;
        // Widens the view to one column per item; this needs layout params, which TrendView's
        // addView supplies.
        ViewGroup.LayoutParams layoutParams=getLayoutParams();
        layoutParams.width=mWidth;
        setLayoutParams(layoutParams);
        invalidate();
    }


    private Scroller mScroller;

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            scrollBy((int) distanceX, 0);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if(onLoadMoreCallback!=null){
                // Counts the tap in columns from the right screen edge: with a 1080 px screen, 154
                // px columns and no scroll, x 1000 gives 80/154, index 0.
                float realX=screenWidth-e.getX()-getScrollX();
                int clickIndex=(int) Math.floor(realX/itemWidth);
                onLoadMoreCallback.onClicked(clickIndex);
            }
            return super.onSingleTapConfirmed(e);
        }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {

            return super.onFling(e1, e2, velocityX, velocityY);
        }

        public void up() {
            // A scroll beyond getWidth() - screenWidth jumps back to that limit without animation
            // and skips the checks below.
            if(getScrollX()>(getWidth()-screenWidth)){
                scrollTo(getWidth()-screenWidth, 0);
                onUp();
                return;
            }else if(getScrollX()<0){
                // In negative scroll, more data is requested if no column was drawn yet or the
                // scroll passed the leftmost drawn column, and only while fewer than maxCount
                // items are held.
                if(loadMoreX==0||getScrollX()<loadMoreX){
                    System.out.println("mShowList.size():"+mShowList.size());
                    if(onLoadMoreCallback!=null&&mShowList.size()<maxCount){
                        onLoadMoreCallback.onLoadMore();
                    }
                }
            }
            int index=getScrollIndex();
            // A positive rounded index is left unsnapped and gets no onUp().
            if(index > 0){
                return;
            }
            if(isOut()){
                // Past the last item, the target puts the last item at the centre: 30 items and 7
                // columns give -(30 - 4) = -26 columns.
                index=-Math.abs(mShowList.size()-Math.round(showCount/2f));
            }
            smoothScrollTo(Math.round(index)*itemWidth, 0);
            onUp();
        }

    }

    private void onUp() {
        if(onLoadMoreCallback!=null){
            onLoadMoreCallback.onUp();
        }
    }

    private boolean isOut() {
        int index=getScrollIndex();
        // True when the rounded scroll plus three (7/2 in integer division) reaches the list size,
        // so the centre column holds no item.
        return Math.abs(index)+(int)Math.ceil(showCount/2)>=mShowList.size();
    }

    private TrendView.OnCallback onLoadMoreCallback;
    public void setOnLoadMoreCallback(TrendView.OnCallback onLoadMoreCallback) {
        this.onLoadMoreCallback = onLoadMoreCallback;
    }

    private int getScrollIndex() {
        return Math.round(getScrollX()/Float.valueOf(itemWidth));
    }

    private Rect getRect(int i) {
        // Lays columns out right to left: item i starts i + 1 column widths left of the view's
        // right edge.
        int left = getWidth() - (i+1)* itemWidth;
        int right = left + itemWidth;
        Rect rect = new Rect(left, 0, right, getHeight());
        return rect;
    }

    public int getCenterIndex(){
        // A negative scroll adds the rounded number of columns moved: scrollX -462 with 154 px
        // columns gives 3 + 3 = 6.
        if(getScrollX()>=0){
            return (int) Math.floor(showCount/2);
        }else{
            return Math.round(Math.abs(getScrollX())/Float.valueOf(itemWidth))+(int) Math.floor(showCount/2);
        }
    }

    // 调用此方法滚动到目标位置
    public void smoothScrollTo(int fx, int fy) {
        int dx = fx - getScrollX();
        int dy = fy - getScrollY();
        smoothScrollBy(dx, dy);
    }

    // 调用此方法设置滚动的相对偏移
    public void smoothScrollBy(int dx, int dy) {
        //设置mScroller的滚动偏移量
        mScroller.startScroll(getScrollX(), getScrollY(), dx, dy);
        invalidate();//这里必须调用invalidate()才能保证computeScroll()会被调用，否则不一定会刷新界面，看不到滚动效果
    }

    public DayData getCurrentDayData() {
        if(getCenterIndex()>=mShowList.size()){
            return mShowList.get(mShowList.size()-1).getDayData();
        }
        return mShowList.get(getCenterIndex()).getDayData();
    }

    public DayData getDayData(int index) {
        // The guard tests the centre index, not the argument, and returns null only when the
        // centre lies past the list.
        if(getCenterIndex()>=mShowList.size()){
            return null;
        }
        return mShowList.get(index).getDayData();
    }

    @Override
    public void computeScroll() {
        //先判断mScroller滚动是否完成
        if (mScroller.computeScrollOffset()) {

            //这里调用View的scrollTo()完成实际的滚动
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());

            //必须调用该方法，否则不一定能看到滚动效果
            postInvalidate();
        }
        super.computeScroll();
    }

}
