/*
 * Binds one RankPerson to a ranking row: rank number, avatar, name, step count, praise icon and
 * praise count. Both colors are resolved once in the constructor and reused on each bind. A
 * present member supplies the name and steps; otherwise the user's name is shown with empty steps.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.RankPerson;
import com.elmetra.clubx.widget.AvatarView;
import com.elmetra.clubx.widget.CTextView;
import com.elmetra.clubx.widget.font.FontsUtil;

public class MemberRankHolder extends BaseViewHolder<RankPerson> {
    private CTextView rankTv;
    private AvatarView avatarIv;
    private CTextView nameTv;
    private CTextView stepTv;

    public ImageView pkIv;
    public LinearLayout praiseLy;
    private TextView praiseTv;
    private ImageView praiseIv;


    /**
     * Resolved once in the constructor so binding does no resource lookups.
     */
    int greenColor;
    int blueColor;

    public MemberRankHolder(Context context, View itemView) {
        super(itemView);

        rankTv = (CTextView) itemView.findViewById(R.id.member_rank_tv);
        avatarIv = (AvatarView) itemView.findViewById(R.id.member_avatar_iv);
        nameTv = (CTextView) itemView.findViewById(R.id.member_name_tv);
        stepTv = (CTextView) itemView.findViewById(R.id.member_step_tv);

        pkIv = (ImageView) itemView.findViewById(R.id.member_pk_iv);
        praiseLy = (LinearLayout) itemView.findViewById(R.id.praise_ly);
        praiseTv = (TextView) itemView.findViewById(R.id.praise_tv);
        praiseIv = (ImageView) itemView.findViewById(R.id.praise_iv);

        greenColor = ContextCompat.getColor(context, R.color.club_base_green);
        blueColor = ContextCompat.getColor(context, R.color.club_base_app_blue_color);
    }

    @Override
    public void updateView(RankPerson bean) {
        super.updateView(bean);
        // Any rank of 3 or below, including 0, makes the step text green; 4 and above makes it
        // blue.
        if (bean.getRank() <= 3) {
            stepTv.setTextColor(greenColor);
        } else {
            stepTv.setTextColor(blueColor);
        }

        // Concatenating with "" turns the int into a String, so setText takes it as text. Passing
        // the bare int would be read as a string resource id.
        rankTv.setText("" + bean.getRank());
        if (bean.getMember() != null) {
            // The avatar comes from getUser even in the member branch; only the name and steps
            // come from the member.
            avatarIv.setUser(bean.getUser());
            nameTv.setText(bean.getMember().getName());
            stepTv.setText("" + bean.getSteps());
        } else if (bean.getUser() != null) {
            avatarIv.setUser(bean.getUser());
            nameTv.setText(bean.getUser().getName());
            stepTv.setText("");
        }
        praiseIv.setImageResource((bean.is_praised()) ? R.mipmap.ic_like4 : R.mipmap.ic_like3);

        praiseTv.setText("" + bean.getPraise_num());

        stepTv.setTypeface(FontsUtil.getInstance().getNumTypeface());
    }
}
