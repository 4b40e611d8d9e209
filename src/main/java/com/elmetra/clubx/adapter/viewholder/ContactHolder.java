/*
 * Holds the name, drill-down layout, avatar and person-count views of a contact row, found once at
 * construction; rootView is the whole item view.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.widget.AvatarView;
import com.elmetra.clubx.widget.CTextView;

public class ContactHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public LinearLayout nextLy;
    public AvatarView avatarIv;
    public CTextView personCountTv;
    /**
     * itemView is already set when this initialiser runs after super(), and the constructor
     * assigns the same view again.
     */
    public View rootView = itemView;

    public ContactHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        nameView = itemView.findViewById(R.id.name_tv);
        nextLy = itemView.findViewById(R.id.next_ly);
        avatarIv = itemView.findViewById(R.id.avatar_iv);
        personCountTv = itemView.findViewById(R.id.person_count_tv);
    }

}
