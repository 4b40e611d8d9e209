/*
 * Paints a placeholder picture behind an empty RecyclerView. onDraw runs before the items are
 * drawn and checks the adapter's item count on each pass, so the picture shows only while there
 * are no items.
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

public class MatchItemDecor extends RecyclerView.ItemDecoration {
    private Context mContext;
    Paint mPaint = new Paint();
    private int top;
    public MatchItemDecor(Context context){
        mContext = context;
        mPaint.setColor(Color.BLUE);
        // The picture's top edge sits 80 dp below the list's top.
        top = CUtil.dip2px(mContext, 80);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = 0;
        RecyclerView.Adapter adapter = parent.getAdapter();
        if(adapter != null) count = adapter.getItemCount();
        if(count == 0){
            // 在空数据的情况下显示缺省背景图
            int width = parent.getWidth();
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.blank_pic);
            BitmapDrawable bd = (BitmapDrawable) drawable;
            Bitmap bitmap = bd.getBitmap();
            int bw = bitmap.getWidth();
            // Centers the image horizontally, e.g. a 300 px image in a 1080 px list starts at 390;
            // the cast requires blank_pic to be a bitmap resource.
            int left = (width - bw)/2;
            c.drawBitmap(bitmap, left,top,mPaint);
        } else{
            // 非空时清除空图背景
            c.drawColor(Color.TRANSPARENT);
        }
    }

}
