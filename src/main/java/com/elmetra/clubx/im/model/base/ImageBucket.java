/*
 * Holds a named group of image items alongside a separately stored count.
 */
package com.elmetra.clubx.im.model.base;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
