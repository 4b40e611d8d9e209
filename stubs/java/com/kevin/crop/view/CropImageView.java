/*
 * Stand-in for the crop view of the kevin crop library (a uCrop fork, not served; the library
 * crops what its gesture view frames). The stand-in has no gestures: it shows the picture and
 * crops the largest centred area of the target aspect ratio, scaled down to the maximum size.
 */
package com.kevin.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    private Bitmap bitmap;
    /** width / height of the crop area; 0 keeps the picture's own ratio */
    private float targetAspectRatio;
    private int maxResultImageSizeX;
    private int maxResultImageSizeY;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the picture of a file Uri; false when it cannot be read as an image. */
    public boolean setImageUri(Uri uri) {
        bitmap = uri == null || uri.getPath() == null ? null : BitmapFactory.decodeFile(uri.getPath());
        setImageBitmap(bitmap);
        return bitmap != null;
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
    }

    /** 0 means no limit on that side. */
    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        this.maxResultImageSizeX = maxResultImageSizeX;
    }

    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        this.maxResultImageSizeY = maxResultImageSizeY;
    }

    /** The cropped picture, or null when none is loaded. */
    public Bitmap cropImage() {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cropW = w;
        int cropH = h;
        if (targetAspectRatio > 0) {
            if (w / (float) h > targetAspectRatio) {
                cropW = Math.max(1, Math.round(h * targetAspectRatio));
            } else {
                cropH = Math.max(1, Math.round(w / targetAspectRatio));
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
        float scale = 1f;
        if (maxResultImageSizeX > 0 && cropW > maxResultImageSizeX) {
            scale = maxResultImageSizeX / (float) cropW;
        }
        if (maxResultImageSizeY > 0 && cropH * scale > maxResultImageSizeY) {
            scale = maxResultImageSizeY / (float) cropH;
        }
        if (scale < 1f) {
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropW * scale)),
                    Math.max(1, Math.round(cropH * scale)), true);
        }
        return cropped;
    }
}
