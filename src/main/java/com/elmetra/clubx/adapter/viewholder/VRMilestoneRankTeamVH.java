/*
 * Binds one team row of a VR milestone ranking: plain rank number, team name, and either the time
 * the team reached its current milestone or its average steps per member.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.VRGame;
import com.elmetra.clubx.base.entity.VrGameTeam;
import com.elmetra.clubx.util.TimeUtil;

import java.text.SimpleDateFormat;

/**
 * VR竞赛 -- 团排行
 */
public class VRMilestoneRankTeamVH extends BaseViewHolder<VrGameTeam> {
    private TextView rankTv;
    private TextView nameTv;
    private TextView distanceTv;

    public VRMilestoneRankTeamVH(View itemView) {
        super(itemView);
        rankTv = (TextView) itemView.findViewById(R.id.rank_tv);
        nameTv = (TextView) itemView.findViewById(R.id.name_tv);
        distanceTv = (TextView) itemView.findViewById(R.id.distance_tv);
    }

    /**
     * Overloads rather than overrides the one-argument updateView; the base class still receives
     * the bean through super.updateView.
     */
    public void updateView(VrGameTeam bean, VRGame vrGame) {
        super.updateView(bean);
        rankTv.setText(bean.getRank() + "");
        nameTv.setText(bean.getName());
        if (bean.getCurrent_milestone() != null) {
            long arrivedTime = TimeUtil.getlongTimeFromRFC3339(bean.getCurrent_milestone().getArrived_time());
            // A parsed time of 0 counts as not arrived and falls back to the per-member average,
            // as a missing milestone does. For an average of 3200 the text reads "人均 3200 步".
            if (arrivedTime == 0) {
                distanceTv.setText("人均 " + bean.getAvg_data() + " 步");
            } else {
                distanceTv.setText(new SimpleDateFormat("MM月dd日 HH:mm").format(arrivedTime));
            }
        } else {
            distanceTv.setText("人均 " + bean.getAvg_data() + " 步");
        }
    }
}
