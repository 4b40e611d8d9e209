/*
 * Caches the views of one RecyclerView row so binding code can fill them without repeated lookups:
 * an item container, an avatar, and name, time, description and red text views.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.widget.CImageView;

public class IMSessionViewHolder extends RecyclerView.ViewHolder {
    public CImageView avatarImg;
    public TextView nameTv;
    public TextView timeTv;
    public TextView descTv;
    public TextView redTv;
    public ViewGroup mItemView;

    public IMSessionViewHolder(View itemView) {
        super(itemView);
        // mItemView is the child with id item_view, which can differ from the inherited itemView
        // root.
        mItemView = (ViewGroup)itemView.findViewById(R.id.item_view);
        avatarImg = (CImageView)itemView.findViewById(R.id.avatar_iv);
        nameTv = (TextView)itemView.findViewById(R.id.name_tv);
        timeTv = (TextView)itemView.findViewById(R.id.time_tv);
        descTv = (TextView)itemView.findViewById(R.id.desc_tv);
        redTv = (TextView)itemView.findViewById(R.id.red_tv);
    }
}
