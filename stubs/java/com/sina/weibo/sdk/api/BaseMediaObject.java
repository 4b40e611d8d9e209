/*
 * Stand-in for com.sina.weibo.sdk.api.BaseMediaObject (Sina Weibo SDK, not served): what a
 * Weibo message carries as its media.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public abstract class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public Bitmap thumbImage;

    public void setThumbImage(Bitmap bitmap) {
        thumbImage = bitmap;
    }
}
