/*
 * Stand-in for com.sina.weibo.sdk.api.ImageObject (Sina Weibo SDK, not served).
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
    public Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        image = bitmap;
    }
}
