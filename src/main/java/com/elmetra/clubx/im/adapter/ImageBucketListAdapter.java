/*
 * Supplies one row per album bucket from a list kept by reference. Each row shows the bucket's
 * name, its image count, and its first image as a cover loaded from its local file path. Rows are
 * recycled through a Holder stored in each view's tag, so findViewById runs only when a row is
 * first inflated.
 */
package com.elmetra.clubx.im.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.im.model.base.ImageBucket;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.widget.CImageView;

import java.util.List;

/**
 * 相册列表: 每行是一个相册的封面(第一张图), 名称和张数
 */
public class ImageBucketListAdapter extends BaseAdapter {
    private Activity act;
    private List<ImageBucket> dataList;

    public ImageBucketListAdapter(Activity act, List<ImageBucket> list) {
        this.act = act;
        this.dataList = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows. getItem and getView index the list directly and are only
        // asked for positions below this count.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflated without a parent, so the row root's layout params from the XML are not
            // applied.
            convertView = View.inflate(act, R.layout.adapter_image_bucket, null);
            holder = new Holder();
            holder.cover = (CImageView) convertView.findViewById(R.id.iv_bucket_cover);
            holder.name = (TextView) convertView.findViewById(R.id.tv_bucket_name);
            holder.count = (TextView) convertView.findViewById(R.id.tv_bucket_count);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ImageBucket bucket = dataList.get(position);
        holder.name.setText(bucket.bucketName);
        holder.count.setText(String.valueOf(bucket.count));
        if (bucket.imageList != null && bucket.imageList.size() > 0) {
            ImageLoadUtil.loadCommonImg(holder.cover, "file://" + bucket.imageList.get(0).imagePath);
        }
        return convertView;
    }

    class Holder {
        private CImageView cover;
        private TextView name;
        private TextView count;
    }
}
