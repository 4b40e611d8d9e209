package com.elmetra.clubx.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetra.clubx.R;

public class ClubTypeHolder extends RecyclerView.ViewHolder {
    public ViewGroup rootView;
    public TextView nameTv;
    public ImageView arrowIv;
    public ClubTypeHolder(View itemView) {
        super(itemView);
        rootView = itemView.findViewById(R.id.root_view);
        nameTv = itemView.findViewById(R.id.name_tv);
        arrowIv = itemView.findViewById(R.id.arrow_iv);
    }
}
