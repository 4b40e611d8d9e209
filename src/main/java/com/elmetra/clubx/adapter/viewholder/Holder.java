/*
 * Caches three child views of a RecyclerView row (iv, a lock icon and a station layout), looked up
 * once in the constructor and public for binding code.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elmetra.clubx.R;
import com.elmetra.clubx.widget.CImageView;

public class Holder extends RecyclerView.ViewHolder {
    public CImageView iv;
    public ImageView lockIv;
    public RelativeLayout stationLayout;

    public Holder(View view) {
        super(view);
        iv = (CImageView) view.findViewById(R.id.img);
        lockIv = (ImageView) view.findViewById(R.id.lock_iv);
        stationLayout = (RelativeLayout) view.findViewById(R.id.station_layout);

    }
}
