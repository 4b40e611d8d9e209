/*
 * Item decoration that draws a placeholder image when the list holds exactly one item. The image
 * is centred horizontally, 240 dp below the RecyclerView's top, and is drawn in onDraw, so it lies
 * beneath the items.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.util.CUtil;

public class ItemDecor extends RecyclerView.ItemDecoration {

    Paint mPaint = new Paint();
    private int top;

    private Context mContext;

    public ItemDecor(Context context) {
        mContext = context;
        mPaint.setColor(Color.BLUE);

        top = CUtil.dip2px(mContext, 240);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();

        // Draw the blank placeholder image when the list holds a single item
        if(adapter.getItemCount() == 1){
            int width = parent.getWidth();
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.blank_pic);
            // The cast requires the placeholder resource to resolve to a BitmapDrawable.
            BitmapDrawable bd = (BitmapDrawable) drawable;
            Bitmap bitmap = bd.getBitmap();
            int bw = bitmap.getWidth();
            // For a 1080-pixel-wide list and a 400-pixel bitmap, left is (1080 - 400) / 2 = 340.
            int left = (width - bw)/2;
            canvas.drawBitmap(bitmap, left, top, mPaint);
        }else{
            canvas.drawColor(Color.TRANSPARENT);
        }
    }
}
