/*
 * Caches the views of one RecyclerView row so binding code can fill them without repeated lookups:
 * a checkbox with its select layout, a name, an avatar, a person count, a next layout and a mask
 * view. The fields are public, so code outside the holder changes them directly.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.widget.AvatarView;
import com.elmetra.clubx.widget.CTextView;

public class DeptAndMembersViewHolder extends RecyclerView.ViewHolder {
    public CheckBox selectView;
    public TextView nameView;
    public LinearLayout selectLy;
    public LinearLayout nextLy;
    public AvatarView avatarIv;

    public CTextView personCountTv;
    public View pkMask;
    /**
     * Field initializers run after super(itemView) returns, so itemView is already set here and
     * rootView is the row's root view.
     */
    public View rootView = itemView;

    public DeptAndMembersViewHolder(View itemView) {
        super(itemView);

        selectView = (CheckBox) itemView.findViewById(R.id.ic_select);
        nameView = (TextView) itemView.findViewById(R.id.name_tv);
        selectLy = (LinearLayout) itemView.findViewById(R.id.select_ly);
        nextLy = (LinearLayout) itemView.findViewById(R.id.next_ly);
        avatarIv = (AvatarView) itemView.findViewById(R.id.avatar_iv);
        personCountTv = (CTextView) itemView.findViewById(R.id.person_count_tv);
        pkMask = itemView.findViewById(R.id.pk_mask);
    }
}
