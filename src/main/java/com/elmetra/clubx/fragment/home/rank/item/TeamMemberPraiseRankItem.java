/*
 * Fills a member praise ranking row inflated from item_team_member_praise_rank. setData picks the
 * medal, hands the user to AvatarView, and writes the member name and praise count. Missing data
 * is shown as "--".
 */
package com.elmetra.clubx.fragment.home.rank.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.rep.MemberParaiseNum;
import com.elmetra.clubx.widget.AvatarView;

public class TeamMemberPraiseRankItem extends LinearLayout {

    public TeamMemberPraiseRankItem(Context context) {
        super(context);
        View.inflate(context, R.layout.item_team_member_praise_rank, this);
    }

    public void setData(MemberParaiseNum rankPerson) {
        ImageView rankIv = (ImageView) findViewById(R.id.rank_iv);
        AvatarView avatarIv = (AvatarView) findViewById(R.id.avatar_iv);
        TextView nameTv = (TextView) findViewById(R.id.name_tv);
        TextView praiseTv = (TextView) findViewById(R.id.praise_tv);

        // Only ranks 1 to 3 get a medal image; other ranks show no medal.
        switch (rankPerson.getRank()) {
            case 1:
                rankIv.setImageResource(R.mipmap.ic_rank_top1);
                break;
            case 2:
                rankIv.setImageResource(R.mipmap.ic_rank_top2);
                break;
            case 3:
                rankIv.setImageResource(R.mipmap.ic_rank_top3);
                break;
            default:
                // Clearing the image means a row that is bound again with a rank above 3 does not
                // keep a medal from an earlier binding.
                rankIv.setImageDrawable(null);
                break;
        }

        avatarIv.setUser(rankPerson.getUser());

        // With no member record, the name shows "--" rather than failing on a null.
        nameTv.setText(rankPerson.getMemberBean() == null ? "--" : rankPerson.getMemberBean().getName());

        // A negative praise count is shown as "--"; 0 or more is printed as a plain number, e.g. 7
        // becomes "7".
        praiseTv.setText(rankPerson.getPraise_num()< 0 ? "--" : rankPerson.getPraise_num() + "");
    }

}
