/*
 * Builds a list of image albums from the device media store and caches it until a refresh is asked
 * for. init must run first because every query goes through the content resolver it stores. A
 * build reads thumbnail paths into a map, then walks all images newest first. Each image goes into
 * its named album and into the leading all-images group, so every listed image appears twice.
 */
package com.elmetra.clubx.im.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.elmetra.clubx.im.model.base.ImageBucket;
import com.elmetra.clubx.im.model.base.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取系统相册: 按相册(bucket)分组的图片, 最新的在前. 第一组 "Recent" 是全部图片.
 */
public class AlbumHelper {
    private ContentResolver cr;
    private List<ImageBucket> bucketList = new ArrayList<ImageBucket>();
    /**
     * Set only after a build finishes, so the first call builds even when refresh is false.
     */
    private boolean hasBuildImagesBucketList = false;

    public void init(Context context) {
        cr = context.getContentResolver();
    }

    /**
     * @param refresh true 时重新查询, 否则返回上次的结果
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || !hasBuildImagesBucketList) {
            buildImagesBucketList();
        }
        // The same list instance is returned each time and is cleared and refilled on a rebuild,
        // so callers holding it see the change.
        return bucketList;
    }

    /**
     * 缩略图路径, 以原图 id 为键
     */
    private Map<String, String> getThumbnails() {
        Map<String, String> thumbnails = new HashMap<String, String>();
        Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Keyed by image id as a string; if an image has several thumbnail rows, the last
                // one read wins.
                thumbnails.put(cursor.getString(0), cursor.getString(1));
            }
            cursor.close();
        }
        return thumbnails;
    }

    private void buildImagesBucketList() {
        bucketList.clear();
        Map<String, String> thumbnails = getThumbnails();
        ImageBucket recent = new ImageBucket();
        recent.bucketName = "Recent";
        recent.imageList = new ArrayList<ImageItem>();
        Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();

        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                String bucketName = cursor.getString(1);
                String path = cursor.getString(2);
                // Images without a file path are skipped and appear in no group.
                if (path == null) {
                    continue;
                }
                ImageItem item = new ImageItem();
                item.imageId = id;
                item.imagePath = path;
                // Null when the image has no thumbnail row.
                item.thumbnailPath = thumbnails.get(id);

                // Albums are keyed by the raw name, so images with a null name form one group
                // shown with an empty name; LinkedHashMap keeps albums in the order their newest
                // image appears.
                ImageBucket bucket = buckets.get(bucketName);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = bucketName == null ? "" : bucketName;
                    bucket.imageList = new ArrayList<ImageItem>();
                    buckets.put(bucketName, bucket);
                }
                bucket.imageList.add(item);
                bucket.count++;
                recent.imageList.add(item);
                recent.count++;
            }
            cursor.close();
        }
        // The all-images group is added only when there is at least one image, so an empty gallery
        // gives an empty list.
        if (recent.count > 0) {
            bucketList.add(recent);
        }
        bucketList.addAll(buckets.values());
        hasBuildImagesBucketList = true;
    }
}
