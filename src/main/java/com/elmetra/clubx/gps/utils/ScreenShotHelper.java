/*
 * Renders views into an ARGB bitmap on a white background and writes it as a JPEG into the app's
 * GPS image cache directory. The callback gets the file path, or null when the view has no size or
 * the write fails. Both entry points run synchronously on the calling thread. The map variant
 * pastes a separately captured map bitmap over the drawn page, using window locations both to
 * place it and to cut the image off at the pager's bottom.
 */
package com.elmetra.clubx.gps.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.elmetra.clubx.application.ElmetraApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 运动详情分享用的截图: 把视图画成图片存到 ElmetraApp.imgGPSCacheDir, 通过 ImageCallBack 回调文件路径,
 * 失败时回调 null。
 */
public class ScreenShotHelper {

    /**
     * 地图页截图。地图视图本身画不进 Canvas, 所以先画整页 root, 再把地图截图 mapShot 盖在 mapView 的位置
     * (mapView 为空时盖在顶部, 按宽度缩放); 图片截到 pager 的底部为止(pager 为空时取整页)。
     */
    public static void saveScreenShot(Bitmap mapShot, ViewGroup root, View mapView, ViewPager pager, ImageCallBack callBack) {
        int width = root.getWidth();
        int height = root.getHeight();
        if (pager != null) {
            // Example: a root 1080x2000 at window y 0, with a pager at y 600 that is 800 tall,
            // gives a height of min(2000, 1400) = 1400.
            height = Math.min(height, offsetIn(root, pager)[1] + pager.getHeight());
        }
        if (width <= 0 || height <= 0) {
            callBack.imgPatchCallback(null);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (mapShot != null) {
            Rect dst;
            if (mapView != null) {
                int[] offset = offsetIn(root, mapView);
                dst = new Rect(offset[0], offset[1], offset[0] + mapView.getWidth(), offset[1] + mapView.getHeight());
            } else {
                // Example: a 540x300 map shot on a page 1080 wide fills 0..1080 across and 0..600
                // down. Math.max keeps a zero-width shot from dividing by zero.
                dst = new Rect(0, 0, width, width * mapShot.getHeight() / Math.max(1, mapShot.getWidth()));
            }
            // A null source rect scales the whole map shot into dst.
            canvas.drawBitmap(mapShot, null, dst, null);
        }
        callBack.imgPatchCallback(save(bitmap));
    }

    /**
     * 截取整个视图; ScrollView 截其完整内容而不只是可见部分
     */
    public static void saveScreenShot(ViewGroup view, ImageCallBack callBack) {
        View content = view;
        // A ScrollView's first child holds the full scrolled height, while the ScrollView itself
        // is only as tall as its visible area.
        if (view instanceof ScrollView && view.getChildCount() > 0) {
            content = view.getChildAt(0);
        }
        if (content.getWidth() <= 0 || content.getHeight() <= 0) {
            callBack.imgPatchCallback(null);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        content.draw(canvas);
        callBack.imgPatchCallback(save(bitmap));
    }

    /**
     * child 左上角相对 root 左上角的偏移
     */
    private static int[] offsetIn(View root, View child) {
        int[] rootLoc = new int[2];
        int[] childLoc = new int[2];
        root.getLocationInWindow(rootLoc);
        child.getLocationInWindow(childLoc);
        // Using window coordinates for both views cancels any toolbar or status bar offset,
        // leaving only the child's position inside root.
        return new int[]{childLoc[0] - rootLoc[0], childLoc[1] - rootLoc[1]};
    }

    private static String save(Bitmap bitmap) {
        File dir = new File(ElmetraApp.imgGPSCacheDir);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The bitmap is recycled in every outcome, so callers must not reuse it after save.
            // mapShot, which is drawn but not passed here, is left alone.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
