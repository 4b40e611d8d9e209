/*
 * Builds images for sharing. getViewBitmap renders a view into a bitmap of a given size.
 * getShareBitmap appends a footer slogan view that holds a QR code image. merge stacks bitmaps
 * vertically on a white canvas as wide as the screen. The QR image is written to a file once and
 * reused after that.
 */
package com.elmetra.clubx.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.widget.LoadingDialog;

import java.io.File;

public class ShareCanvasUtil {
    private LoadingDialog loadingDialog = null;

    /**
     * 生成bitmap对象
     *
     * @param view
     * @param high 像素
     * @param wide
     * @return
     */
    public Bitmap getViewBitmap(View view, int high, int wide) {
        Drawable bgDrawable = view.getBackground();

        // The bitmap size comes from the arguments, not from the view. The view must already be
        // laid out, or view.draw renders nothing.
        Bitmap returnedBitmap = Bitmap.createBitmap(wide, high, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);

        // 先画分享图背景
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);

        } else {
            canvas.drawColor(Color.WHITE);
        }
        // 再画view内容
        view.draw(canvas);

        return returnedBitmap;
    }

    /**
     * 根据一个base bitmap 产生分享格式的bitmap对象
     *
     * @param context
     * @param baseBitmap 基础背景图
     * @return 分享格式的bitmap
     */
    public Bitmap getShareBitmap(Context context, Bitmap baseBitmap) {
        // The dialog is shown and cancelled inside the same synchronous call, around the slogan
        // rendering and the merge.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.show();

        Bitmap footBitmap = getSloganBitmap(context);
        // 拼接旧图
        Bitmap resultBitmap = merge(baseBitmap, footBitmap);

        loadingDialog.cancel();
        return resultBitmap;
    }

    /**
     * 拼接图片为一张图片，纵向拼接
     *
     * @param bitmaps 拼接的图片数组
     * @return
     */
    public Bitmap merge(Bitmap... bitmaps) {
        // The output width is always the screen width, and the height is the sum of the input
        // heights. For example, 1200 and 180 give 1380.
        int wide = ElmetraApp.getContext().getScreenWidth();
        int high = 0;
        for (Bitmap bitmap : bitmaps) {
            high += bitmap.getHeight();
        }

        Bitmap rootBitmap = Bitmap.createBitmap(wide, high, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rootBitmap);
        canvas.drawColor(Color.WHITE);
        int hingTmp = 0;

        for (Bitmap bitmap : bitmaps) {
            bitmaoToBitmap(canvas, bitmap, hingTmp);
            hingTmp += bitmap.getHeight();
        }
        return rootBitmap;
    }

    private void bitmaoToBitmap(Canvas canvas, Bitmap bitmap, int high) {
        int startX = 0;
        // A narrower bitmap is centred; for example, canvas 1080 and bitmap 720 give startX 180. A
        // wider bitmap starts at 0 and is cut off on the right.
        if (canvas.getWidth() > bitmap.getWidth()) {
            startX = (canvas.getWidth() - bitmap.getWidth()) / 2;
        }
        canvas.drawBitmap(bitmap, startX, high, new Paint());
    }

    /**
     * 生成分享界面下面底部的slogan部分
     *
     * @param context
     * @return slogan的bitmap
     */
    private Bitmap getSloganBitmap(Context context) {
        // Inflated without a parent, so it is measured by hand. The width is exactly the screen
        // width and the height is CUtil.dip2px(context, 60); then it is laid out and drawn through
        // its drawing cache.
        View view = LayoutInflater.from(context).inflate(R.layout.footer_share_slogan, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.qrcode_iv);
        String path = createQRImg(context);
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));

        view.setDrawingCacheEnabled(true);

        int screenWidth = ElmetraApp.getContext().getScreenWidth();
        int screenHigth = CUtil.dip2px(context, 60);
        view.measure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(screenHigth, MeasureSpec.EXACTLY));

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Uses the public Pictures directory when external storage is mounted, otherwise the app cache
     * directory. The 116 by 116 QR image is made only when the file is missing, so an existing
     * file is reused as it is.
     */
    private String createQRImg(Context context) {
        File file;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);
        }else{
            file = context.getCacheDir();
        }

        File qrFile = new File(file, "share_download.jpg");

        if (!qrFile.exists()) {
            QRCodeUtil.createQRImage("http://a.app.qq.com/o/simple.jsp?pkgname=com.elmetra.clubx", 116, 116, null, qrFile.getAbsolutePath());

            LogUtil.i("share", "分享二维码生成成功");
        }

        return qrFile.getAbsolutePath();
    }

}
