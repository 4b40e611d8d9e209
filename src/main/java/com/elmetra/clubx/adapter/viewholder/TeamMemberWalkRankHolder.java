/*
 * Binds one member row of a team walking ranking. It uses the same rank, avatar, name and praise
 * display as the step ranking row, but the last value is a distance. Its views come from layout
 * ids prefixed member_, and the rank and name views are CTextView.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.RankPerson;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.widget.AvatarView;
import com.elmetra.clubx.widget.CTextView;

public class TeamMemberWalkRankHolder extends BaseViewHolder<RankPerson> {
    private CTextView rankTv;
    private AvatarView avatarIv;
    private CTextView nameTv;
    /**
     * Public so code holding the holder can reach the praise area directly.
     */
    public LinearLayout praiseLy;
    private TextView praiseTv;
    private ImageView praiseIv;
    private TextView distanceTv;

    public TeamMemberWalkRankHolder(View itemView) {
        super(itemView);
        rankTv = (CTextView) itemView.findViewById(R.id.member_rank_tv);
        avatarIv = (AvatarView) itemView.findViewById(R.id.member_avatar_iv);
        nameTv = (CTextView) itemView.findViewById(R.id.member_name_tv);
        praiseLy = (LinearLayout) itemView.findViewById(R.id.praise_ly);
        praiseTv = (TextView) itemView.findViewById(R.id.praise_tv);
        praiseIv = (ImageView) itemView.findViewById(R.id.praise_iv);
        distanceTv = (TextView) itemView.findViewById(R.id.distance_tv);
    }

    @Override
    public void updateView(RankPerson bean) {
        super.updateView(bean);
        // Ranks 1 to 3 replace the number with a medal background. The else branch removes that
        // background so a recycled row shows only its number.
        if (bean.getRank() <= 3) {
            rankTv.setText("");
            switch (bean.getRank()) {
                case 1:
                    rankTv.setBackgroundResource(R.mipmap.ic_rank_top1);
                    break;
                case 2:
                    rankTv.setBackgroundResource(R.mipmap.ic_rank_top2);
                    break;
                case 3:
                    rankTv.setBackgroundResource(R.mipmap.ic_rank_top3);
                    break;
                default:
                    break;
            }
        } else {
            rankTv.setBackground(null);
            rankTv.setText(bean.getRank() + "");
        }
        // The name prefers the member record, then the user record; the avatar comes from
        // getUser() either way.
        if (bean.getMember() != null) {
            avatarIv.setUser(bean.getUser());
            nameTv.setText(bean.getMember().getName());
        } else if (bean.getUser() != null) {
            avatarIv.setUser(bean.getUser());
            nameTv.setText(bean.getUser().getName());
        }
        // ic_like4 marks a row already praised, ic_like3 one that is not.
        praiseIv.setImageResource(bean.is_praised() ? R.mipmap.ic_like4 : R.mipmap.ic_like3);
        praiseTv.setText(bean.getPraise_num() + "");
        // The distance text is whatever CUtil.mToKm returns for getDistance(), not a raw number.
        distanceTv.setText(CUtil.mToKm(bean.getDistance()));
    }
}
