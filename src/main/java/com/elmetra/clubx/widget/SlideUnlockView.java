/*
 * Implements a slide-to-unlock control. A centered hint string is drawn with a 36 dp block image
 * that starts at the left edge, vertically centered. Touch events drive the state in currentState
 * (1 at the left, 3 following the finger, 2 parked at the right edge), and onDraw places the block
 * from that state and x. If the block is released short of the right edge, a Handler loop walks x
 * back to 0 and then restores state 1; if it reaches the edge, the state becomes 2. Both outcomes
 * are reported to the OnUnLockListener.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.elmetra.clubx.R;
import com.elmetra.clubx.util.CUtil;

public class SlideUnlockView extends View {
    private Bitmap slideUnlockBlock;

    private int blockWidth;

    private int blockHeight;

    /**
     * Left edge of the block while dragging. It is set from the raw touch X and clamped to
     * 0..width-blockWidth only when onDraw runs in state 3.
     */
    private float x;

    private float y;

    /**
     * True only when ACTION_DOWN landed inside the block's circle; MOVE, UP and CANCEL do nothing
     * otherwise.
     */
    private boolean downOnBlock;

    // Slides the block back to the start step by step, then returns to the locked state
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message moves x left by one hundredth of the view width and re-posts itself
            // after 10 ms. With a 1000 px view that is 10 px per tick, so a block released at x =
            // 900 returns in about 90 ticks. The state stays 3 meanwhile, so onDraw keeps drawing
            // at x.
            if (msg.what == 0){
                if (x > 0){
                    x -= getWidth() * 1.0f/100;
                    postInvalidate();
                    handler.sendEmptyMessageDelayed(0, 10);
                }
                else {
                    handler.removeCallbacksAndMessages(null);
                    currentState = 1;
                    Log.i("SlideUnlockView", "state---lock.....");
                }
            }
        }
    };


    /**
     * 1 = at start, 2 = unlocked, 3 = dragging or returning. onDraw has no branch for other
     * values, so they show only the text.
     */
    public int currentState = 1;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SlideUnlockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setTextSize(50);
        paint.setColor(Color.CYAN);
        paint.setColor(Color.parseColor("#79798e"));
        setSlideUnlockBlock(R.mipmap.lock);
        postInvalidate();
    }

    public SlideUnlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public SlideUnlockView(Context context) {
        this(context, null);
    }






    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String docTitle = "向右滑动解锁";
          Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
          float fontHeight = fontMetrics.bottom - fontMetrics.top;
          // Baseline that centers the font box. With height 100, top -46 and bottom 12, the box is
          // 58 high, giving 100 - 21 - 12 = 67, so the glyphs span 21 to 79.
          float textLine = getHeight() - (getHeight() - fontHeight)/2 - fontMetrics.bottom;
          float textWidth = paint.measureText(docTitle);

         float textX = (getWidth() - textWidth) / 2;
        canvas.drawText(docTitle,textX,textLine,paint);


        switch (currentState){
        case 1:
            canvas.drawBitmap(slideUnlockBlock,0,(getHeight() - blockHeight)/2,null);
            break;
        case 2:
            int unlockX = getWidth() - blockWidth;
            canvas.drawBitmap(slideUnlockBlock,unlockX,(getHeight() - blockHeight)/2,null);
            break;
        case 3:

            // The clamp writes back into x, so ACTION_UP sees the clamped value if a draw ran
            // after the last move.
            if(x < 0){
                x = 0;
            }else if(x > getWidth() - blockWidth){
                x = getWidth() - blockWidth;
            }
            canvas.drawBitmap(slideUnlockBlock,x ,(getHeight() - blockHeight)/2,null);


        }
    }


    public void setSlideUnlockBlock(int slideUnlockBlock) {
        Log.i("SlideUnlockView", "setSlideUnlockBlock.....");
        // The image is decoded at full size and scaled to a 36 dp square. blockWidth and
        // blockHeight come from the scaled copy, so hit testing and clamping match the drawn size.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), slideUnlockBlock);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = CUtil.dip2px(getContext(), 36f);
        int newHeight = CUtil.dip2px(getContext(), 36f);

        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        this.slideUnlockBlock = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        this.blockWidth = this.slideUnlockBlock.getWidth();
        this.blockHeight = this.slideUnlockBlock.getHeight();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
        case MotionEvent.ACTION_DOWN:
            // A touch during the return animation is consumed without starting a drag.
            if(currentState == 3){
                return true;
            }
            x = event.getX();
            y = event.getY();

            // The hit circle sits at the block's resting top-left position. With a 72 px block, a
            // touch at (60, 50) is about 27.8 px from (36, 36), within the 36 px radius.
            float centerX = blockWidth*1.0f/2;
            float centerY = blockHeight*1.0f/2;
            downOnBlock = isDownOnBlock(centerX, x, centerY, y);
            Log.i("SlideUnlockView", "down......................");
            postInvalidate();
            break;
        case MotionEvent.ACTION_MOVE:
            if(downOnBlock){
                x = event.getX();
                y = event.getY();
                currentState = 3;
                Log.i("SlideUnlockView", "move......................");
                postInvalidate();
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            if(currentState == 3 && downOnBlock){
                handler.sendEmptyMessageDelayed(0, 10);
                downOnBlock = false;
                postInvalidate();
            }
            break;
        case MotionEvent.ACTION_UP:
            if(currentState == 3 && downOnBlock){
                // The block's left edge must reach width - blockWidth. A shorter drag snaps back
                // and reports false. The listener must be set before any drag ends, since it is
                // called here directly.
                if(x < getWidth()-blockWidth){
                    handler.sendEmptyMessageDelayed(0, 10);
                    onUnLockListener.setUnLocked(false);
                }else{
                    currentState = 2;
                    onUnLockListener.setUnLocked(true);
                }
                downOnBlock = false;
                postInvalidate();
            }
            break;

        }
        return true;
    }

    public boolean isDownOnBlock(float centerX,float x,float centerY,float y){
        float distance = (float) Math.sqrt(Math.abs(centerX - x) * Math.abs(centerX - x) + Math.abs(centerY - y) * Math.abs(centerY - y));
        return distance <= blockWidth/2 ? true : false;
    }

    private OnUnLockListener onUnLockListener;

    public void setOnUnLockListener(OnUnLockListener onUnLockListener) {
        this.onUnLockListener = onUnLockListener;
    }

    public interface OnUnLockListener{
        public void setUnLocked(boolean isUnLock);

    }


    /**
     * Only the state changes; x matters again once a new drag sets it.
     */
    public void reset(){
        this.currentState = 1;
        postInvalidate();
    }
}
