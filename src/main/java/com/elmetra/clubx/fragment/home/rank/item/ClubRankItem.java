/*
 * Shows one club's ranking entry in a row inflated from item_card_club_rank. setData looks up the
 * child views and picks a medal image for ranks 1 to 3. It then loads the club icon with rounded
 * corners and fills the name and average-step text, using "--" where data is missing.
 */
package com.elmetra.clubx.fragment.home.rank.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.RankClub;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.widget.CImageView;

public class ClubRankItem extends LinearLayout {

    private ImageView rankIv;
    private CImageView avatarIv;
    private TextView nameTv,avgStepTv;

    public ClubRankItem(Context context){
        super(context);
        View.inflate(context, R.layout.item_card_club_rank, this);
    }

    /**
     * Child views are looked up on every call and kept in fields, so the constructor's inflate
     * must already have run. Ranks other than 1 to 3 leave rank_iv unchanged.
     */
    public void setData(RankClub clubRankItem) {
        rankIv = (ImageView) findViewById(R.id.rank_iv);
        avatarIv = (CImageView) findViewById(R.id.avatar_iv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        avgStepTv = (TextView) findViewById(R.id.avg_step_tv);
        switch (clubRankItem.getRank()) {
            case 1:
                rankIv.setImageResource(R.mipmap.ic_rank_top1);
                break;
            case 2:
                rankIv.setImageResource(R.mipmap.ic_rank_top2);
                break;
            case 3:
                rankIv.setImageResource(R.mipmap.ic_rank_top3);
                break;
        }
        if (clubRankItem.getClub() != null) {
            ImageLoadUtil.loadRadiuImg(avatarIv, clubRankItem.getClub().getIcon().getSmallUrl(), 5, R.mipmap.rank_photo_dept);
        }

        // The name falls back in order: "--" when there is no club, then the organization name if
        // it is non-empty, otherwise the club name.
        String name = clubRankItem.getClub() == null ? "--" : TextUtils.isEmpty(clubRankItem.getClub().getOrganization_name()) ? clubRankItem.getClub().getName() : clubRankItem.getClub().getOrganization_name();
        nameTv.setText(name);
        // A negative average is shown as "--"; otherwise the number is printed as is, e.g. 8500
        // becomes "8500".
        avgStepTv.setText(clubRankItem.getStep_avg() < 0 ? "--" : clubRankItem.getStep_avg() + "");
    }


}
