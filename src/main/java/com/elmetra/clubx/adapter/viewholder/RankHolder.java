/*
 * Holds the views of a ranking row in a RecyclerView, with one group of fields for a club entry
 * and another for a member entry. The constructor looks up every one of them at once, and a field
 * is null when the inflated layout has no view with that id. The caller chooses which group to
 * fill.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.widget.CImageView;
import com.elmetra.clubx.widget.CTextView;

public class RankHolder extends RecyclerView.ViewHolder {

    public CTextView clubRankTv;
    public CImageView clubAvatarIv;
    public CTextView clubPersonCountTv;
    public CTextView clubIndustryTv;
    public CTextView clubSteps;
    public CTextView clubNameTv;

    public CImageView memberAvatarIv;
    public CTextView memberNameTv;
    public CTextView memberRankTv;
    public CTextView memberStepsTv;

    public ImageView memberPkIv;

    /**
     * Each lookup is cast to a widget class, so a view that has a matching id but a different type
     * fails here with a ClassCastException.
     */
    public RankHolder(View itemView) {
        super(itemView);
        clubRankTv = (CTextView) itemView.findViewById(R.id.club_rank_tv);
        clubAvatarIv = (CImageView) itemView.findViewById(R.id.club_avatar_iv);
        clubPersonCountTv = (CTextView) itemView.findViewById(R.id.club_person_count_tv);
        clubIndustryTv = (CTextView) itemView.findViewById(R.id.club_industry_tv);
        clubSteps = (CTextView) itemView.findViewById(R.id.club_step_tv);
        clubNameTv = (CTextView) itemView.findViewById(R.id.club_name_tv);

        memberAvatarIv = (CImageView) itemView.findViewById(R.id.member_avatar_iv);
        memberNameTv = (CTextView) itemView.findViewById(R.id.member_name_tv);
        memberRankTv = (CTextView) itemView.findViewById(R.id.member_rank_tv);
        memberStepsTv = (CTextView) itemView.findViewById(R.id.member_step_tv);

        memberPkIv = (ImageView) itemView.findViewById(R.id.member_pk_iv);
    }
}
