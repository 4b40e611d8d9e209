/*
 * Holds the avatar, name and organisation-name views of a club row, found once at construction;
 * rootView is the whole item view, so callers can attach clicks to it.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.view.View;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.widget.CImageView;
import com.elmetra.clubx.widget.CTextView;

public class ClubHolder extends BaseViewHolder<ClubBean> {
    public CImageView avatar;
    public CTextView name;
    public CTextView orgName;
    public View rootView;
    public ClubHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        avatar = itemView.findViewById(R.id.club_avatar_iv);
        name = itemView.findViewById(R.id.club_name_tv);
        orgName = itemView.findViewById(R.id.club_orgname_tv);
    }
}
