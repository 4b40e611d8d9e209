/*
 * Binds one member row of a team praise ranking from a MemberParaiseNum: rank, avatar, display
 * name and praise count. Ranks 1 to 3 become medal backgrounds on the rank view, and other ranks
 * are written as text. The name comes from the member record when present, else from the user
 * record.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.rep.MemberParaiseNum;
import com.elmetra.clubx.widget.AvatarView;

public class TeamMemberPraiseRankHolder extends BaseViewHolder<MemberParaiseNum> {
    private TextView rankTv;
    private AvatarView avatarIv;
    private TextView nameTv;
    /**
     * Public, unlike the other views, so code holding this holder can reach the praise area
     * directly.
     */
    public LinearLayout praiseLy;
    private TextView praiseTv;
    private ImageView praiseIv;

    public TeamMemberPraiseRankHolder(View itemView) {
        super(itemView);
        rankTv = (TextView) itemView.findViewById(R.id.rank_tv);
        avatarIv = (AvatarView) itemView.findViewById(R.id.avatar_iv);
        nameTv = (TextView) itemView.findViewById(R.id.name_tv);
        praiseLy = (LinearLayout) itemView.findViewById(R.id.praise_ly);
        praiseTv = (TextView) itemView.findViewById(R.id.praise_tv);
        praiseIv = (ImageView) itemView.findViewById(R.id.praise_iv);
    }

    @Override
    public void updateView(MemberParaiseNum bean) {
        super.updateView(bean);
        if (bean.getRank() <= 3) {
            // Clearing the text matters because a recycled holder may still show a number from a
            // lower-ranked row.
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
            // Removes any medal left from an earlier top-three bind before the plain number is
            // shown.
            rankTv.setBackground(null);
            rankTv.setText(bean.getRank() + "");
        }
        // The avatar is set from getUser() in both branches; only the source of the name differs.
        // When both records are null, neither the avatar nor the name is set.
        if (bean.getMemberBean() != null) {
            avatarIv.setUser(bean.getUser());
            nameTv.setText(bean.getMemberBean().getName());
        } else if (bean.getUser() != null) {
            avatarIv.setUser(bean.getUser());
            nameTv.setText(bean.getUser().getName());
        }
        praiseTv.setText(bean.getPraise_num() + "");
    }
}
