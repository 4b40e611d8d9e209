/*
 * Binds one person row of a VR milestone ranking: rank number, avatar, name, a horizontal ranking
 * bar, and a value that is either a step total or an arrival time. The bar's color is chosen at
 * bind time and kept in the bar view's tag. The bar's width depends on the measured width of the
 * data layout, so it is set in a task run 100 ms after binding, together with the value text.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.VrGameMemberList;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.widget.AvatarView;
import com.elmetra.clubx.widget.SportsRankView;
import com.elmetra.clubx.widget.font.FontsUtil;

import java.text.SimpleDateFormat;

/**
 * VR里程碑排行--个人
 */
public class VRMilestoneRankPersonVH extends BaseViewHolder<VrGameMemberList> {
    private FrameLayout contentLayout;
    private SportsRankView rankingView;
    private LinearLayout rankingDataLayout;
    private TextView rankTv;
    public AvatarView avatarIv;
    private TextView nameTv;
    private TextView distanceTv;

    public VRMilestoneRankPersonVH(View itemView) {
        super(itemView);
        contentLayout = (FrameLayout) itemView.findViewById(R.id.content_layout);
        rankingView = (SportsRankView) itemView.findViewById(R.id.ranking_view);
        rankingDataLayout = (LinearLayout) itemView.findViewById(R.id.ranking_data_layout);
        rankTv = (TextView) itemView.findViewById(R.id.rank_tv);
        avatarIv = (AvatarView) itemView.findViewById(R.id.avatar_iv);
        nameTv = (TextView) itemView.findViewById(R.id.name_tv);
        distanceTv = (TextView) itemView.findViewById(R.id.distance_tv);
    }

    @Override
    public void updateView(final VrGameMemberList bean) {
        super.updateView(bean);
        int colors;
        // Ranks 1 to 3 get the top color; every other rank gets the other color.
        if (bean.getRank() >= 1 && bean.getRank() <= 3) {
            colors = SportsRankView.topRankColor;
        } else {
            colors = SportsRankView.otherColor;
        }
        rankingView.setTag(colors);
        // Draws the bar at width 0 first, so a recycled row does not show the previous row's bar
        // length during the delay.
        rankingView.setData(colors, 0, true);
        // 布局完成后按基准宽度计算排行条宽度
        itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                final int baseW = rankingDataLayout.getWidth();
                float scale = bean.getScale();
                // Bar width is the layout width times the bean's scale, capped at the layout
                // width. For 600 px and scale 0.5 the bar is 300 px; scale 1.2 would give 720 and
                // is cut to 600.
                int rankItemW = (int) (baseW * scale);
                if (rankItemW > baseW) {
                    rankItemW = baseW;
                }
                // Read from the tag at run time, so if the holder is rebound within the delay, the
                // latest bind's color is used.
                int tempColor = (Integer) rankingView.getTag();
                rankingView.setData(tempColor, rankItemW, true);
                if (bean.getCurrent_milestone() != null) {
                    long arrivedTime = TimeUtil.getlongTimeFromRFC3339(bean.getCurrent_milestone().getArrived_time());
                    // A parsed time of 0 counts as not arrived, so the step total is shown instead
                    // of a date.
                    if (arrivedTime == 0) {
                        // For a total of 1234 the text is "1234 步", of length 6. Both spans cover
                        // indexes 0 to 4: the digits and the space, but not the final 步. The size
                        // is in dip because the AbsoluteSizeSpan flag is true.
                        String text = bean.getTotal_data() + " 步";
                        SpannableString spannableString = new SpannableString(text);
                        spannableString.setSpan(FontsUtil.getInstance().getNumTypefaceSpan(),
                                0, text.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new AbsoluteSizeSpan(20, true),0,
                                text.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        distanceTv.setText(spannableString);
                    } else {
                        distanceTv.setText(new SimpleDateFormat("MM月dd日 HH:mm").format(arrivedTime));
                    }
                } else {
                    // With no current milestone, this builds the same step-total text and spans as
                    // the not-arrived case.
                    String text = bean.getTotal_data() + " 步";
                    SpannableString spannableString = new SpannableString(text);
                    spannableString.setSpan(FontsUtil.getInstance().getNumTypefaceSpan(),
                            0, text.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(20,true),0,
                            text.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    distanceTv.setText(spannableString);
                }
            }
        }, 100);

        avatarIv.setUser(bean.getUser());
        // Needs a non-null user, which is read here without a check.
        nameTv.setText(bean.getUser().getName());
        rankTv.setText(bean.getRank() + "");
    }
}
