/*
 * Image helpers for chat and icons. scaleLocalImage shrinks a photo for sending: it reads the size
 * through getImageWidthAndHeight, decodes at a power-of-two sample size and writes a JPEG to a
 * cache directory. The other methods stand alone: PNG encoding to bytes, drawing a number onto a
 * copy of an icon, and decoding a resource.
 */
package com.elmetra.clubx.im.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.elmetra.clubx.application.ElmetraApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片工具: 聊天图片压缩, 取宽高, 转字节, 里程碑图标
 */
public class BitmapUtil {

    /**
     * 聊天图片的最长边(像素)
     */
    private static final int MAX_SIDE = 1280;

    /**
     * 把本地图片缩到最长边不超过 MAX_SIDE, 存成 JPEG 并返回新路径; 读不出图片时返回原路径.
     */
    public static String scaleLocalImage(Context context, String path) {
        int[] size = getImageWidthAndHeight(path);
        if (size[0] <= 0 || size[1] <= 0) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        // Doubles the sample until the longest side fits, e.g. 4000 px: 4000, 2000, then 1000,
        // which is within 1280, so the sample is 4. A side of 1281 already gives a sample of 2,
        // about 640 px.
        while (Math.max(size[0], size[1]) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        // Falls back to the app's own cache dir when the shared image cache directory is unset.
        File dir = new File(ElmetraApp.imgCacheDir != null ? ElmetraApp.imgCacheDir : context.getCacheDir().getAbsolutePath());
        dir.mkdirs();
        // A new file for each call, so the source image is never overwritten.
        File out = new File(dir, "im_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            // Quality 80; the finally block recycles the bitmap on success and on failure, after
            // compress has finished.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        } finally {
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * @return {宽, 高}, 读不出时 {-1, -1}
     */
    public static int[] getImageWidthAndHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; a missing
        // or unreadable file leaves them non-positive.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return new int[]{-1, -1};
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value is ignored; the bitmap is recycled only after
        // compression and only when asked.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * 在图标中央画上数字 (第几公里)
     */
    public static Bitmap generatorCountIcon(Bitmap icon, int count) {
        // Draws on a mutable ARGB copy, so the input icon is left unchanged.
        Bitmap bitmap = icon.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Text is half the icon height. The baseline centres the glyphs vertically, e.g. height
        // 40, ascent -15 and descent 4 give 20 + 5.5 = 25.5.
        paint.setTextSize(bitmap.getHeight() / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float y = bitmap.getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(String.valueOf(count), bitmap.getWidth() / 2f, y, paint);
        return bitmap;
    }

    public static Bitmap getResIcon(Resources res, int resId) {
        return BitmapFactory.decodeResource(res, resId);
    }
}
