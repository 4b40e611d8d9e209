/*
 * Fills a member step ranking row inflated from item_team_member_rank. The constructor saves the
 * image the layout puts in rank_iv, and setData restores it for ranks below the top three. setData
 * then fills the avatar, the name and the step count.
 */
package com.elmetra.clubx.fragment.home.rank.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.RankPerson;
import com.elmetra.clubx.widget.AvatarView;

public class TeamMemberRankItem extends LinearLayout {

    /**
     * This is the image rank_iv holds straight after inflation. It is captured once, before any
     * setData call replaces it.
     */
    private final Drawable layoutRankDrawable;

    public TeamMemberRankItem(Context context){
        super(context);
        View.inflate(context, R.layout.item_team_member_rank, this);
        layoutRankDrawable = ((ImageView) findViewById(R.id.rank_iv)).getDrawable();
    }

    public void setData(RankPerson rankPerson) {
        ImageView rankIv = (ImageView) findViewById(R.id.rank_iv);
        AvatarView avatarIv = (AvatarView) findViewById(R.id.avatar_iv);
        TextView nameTv = (TextView) findViewById(R.id.name_tv);
        TextView stepTv = (TextView) findViewById(R.id.step_tv);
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
                // Ranks outside 1 to 3, including 0 or negative values, get the layout's own image
                // back. This undoes a medal left from an earlier binding.
                rankIv.setImageDrawable(layoutRankDrawable);
                break;
        }
        avatarIv.setUser(rankPerson.getUser());

        // A null member shows "--" as the name.
        nameTv.setText(rankPerson.getMember() == null ? "--" : rankPerson.getMember().getName());
        // Negative steps are shown as "--"; otherwise the count is printed, e.g. 10234 becomes
        // "10234".
        stepTv.setText(rankPerson.getSteps() < 0 ? "--" : rankPerson.getSteps() + "");
    }

}
