/*
 * Fills a member walking-distance ranking row inflated from item_team_member_walk_rank. It sets a
 * medal for ranks 1 to 3 and the avatar user. It also writes the member name and the distance
 * text, using "--" where data is missing.
 */
package com.elmetra.clubx.fragment.home.rank.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.RankPerson;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.widget.AvatarView;

public class TeamMemberWalkRankItem extends LinearLayout {

    public TeamMemberWalkRankItem(Context context) {
        super(context);
        View.inflate(context, R.layout.item_team_member_walk_rank, this);
    }

    public void setData(RankPerson rankPerson) {
        ImageView rankIv = (ImageView) findViewById(R.id.rank_iv);
        AvatarView avatarIv = (AvatarView) findViewById(R.id.avatar_iv);
        TextView nameTv = (TextView) findViewById(R.id.name_tv);
        TextView kmTv = (TextView) findViewById(R.id.km_tv);
        // Only ranks 1 to 3 get a medal image; other ranks show no image in rank_iv.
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
                // Setting a null drawable removes any medal left from an earlier binding of this
                // row.
                rankIv.setImageDrawable(null);
                break;
        }
        avatarIv.setUser(rankPerson.getUser());

        nameTv.setText(rankPerson.getMember() == null ? "--" : rankPerson.getMember().getName());
        // A negative distance is shown as "--". Otherwise the value goes through CUtil.mToKm and
        // gets the " 公里" suffix.
        kmTv.setText(rankPerson.getDistance() < 0 ? "--" : CUtil.mToKm(rankPerson.getDistance()) + " 公里");
    }

}
