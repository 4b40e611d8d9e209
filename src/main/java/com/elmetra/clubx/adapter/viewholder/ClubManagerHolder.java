/*
 * Caches the avatar, name, remove icon and root layout of a club manager row so an adapter can
 * bind them and hook the remove icon itself; the holder binds no data of its own.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elmetra.clubx.R;
import com.elmetra.clubx.widget.AvatarView;
import com.elmetra.clubx.widget.CTextView;

public class ClubManagerHolder extends RecyclerView.ViewHolder {
    public AvatarView avatarIv;

    public CTextView nameTv;

    public ImageView removeIv;

    /**
     * Child view with id root_view, looked up inside the item, not itemView itself.
     */
    public RelativeLayout rootView;
    public ClubManagerHolder(View itemView) {
        super(itemView);
        avatarIv = itemView.findViewById(R.id.avatar_iv);
        nameTv = itemView.findViewById(R.id.name_tv);
        removeIv = itemView.findViewById(R.id.remove_iv);
        rootView = itemView.findViewById(R.id.root_view);
    }
}
