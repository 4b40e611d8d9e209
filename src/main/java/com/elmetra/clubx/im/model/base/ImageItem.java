/*
 * Serializable record of one image: its id, thumbnail and full paths, a selection flag that starts
 * false, and a drawable value, with a string form for logging.
 */
package com.elmetra.clubx.im.model.base;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected;
    public int drawable;

    public ImageItem() {
        isSelected = false;
    }


    @Override
    public String toString() {
        // The drawable field is left out of this string.
        return "ImageItem{" +
                "imageId='" + imageId + '\'' +
                ", thumbnailPath='" + thumbnailPath + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
}
