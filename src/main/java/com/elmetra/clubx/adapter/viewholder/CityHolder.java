/*
 * Looks up the root, name and arrow views of a city row once at construction, so an adapter can
 * set them directly through the public fields.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetra.clubx.R;

public class CityHolder extends RecyclerView.ViewHolder {
    public ViewGroup rootView;
    public TextView nameView;
    public ImageView arrowIv;
    public CityHolder(View itemView) {
        super(itemView);
        rootView = itemView.findViewById(R.id.root_view);
        nameView = itemView.findViewById(R.id.name_tv);
        arrowIv = itemView.findViewById(R.id.arrow_iv);
    }
}
