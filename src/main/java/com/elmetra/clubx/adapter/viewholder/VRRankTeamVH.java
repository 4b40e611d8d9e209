/*
 * Binds one team row of a VR route ranking: medal or rank number, team name, arrival time or
 * per-member average steps, and milestone progress as a view plus "passed/total" text.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.VRGame;
import com.elmetra.clubx.base.entity.VrGameTeam;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.widget.VRSiteArrivedView;

import java.text.SimpleDateFormat;

/**
 * VR竞赛 -- 团排行
 */
public class VRRankTeamVH extends BaseViewHolder<VrGameTeam> {
    private VRSiteArrivedView siteArrivedView;
    private TextView rankTv;
    private TextView nameTv;
    private TextView passedTv;
    private TextView distanceTv;

    public VRRankTeamVH(View itemView) {
        super(itemView);
        siteArrivedView = (VRSiteArrivedView) itemView.findViewById(R.id.progress_view);
        rankTv = (TextView) itemView.findViewById(R.id.rank_tv);
        nameTv = (TextView) itemView.findViewById(R.id.name_tv);
        passedTv = (TextView) itemView.findViewById(R.id.passed_tv);
        distanceTv = (TextView) itemView.findViewById(R.id.distance_tv);
    }

    /**
     * Overloads the one-argument updateView and needs the game for the milestone total;
     * super.updateView still receives the bean.
     */
    public void updateView(VrGameTeam bean, VRGame vrGame) {
        super.updateView(bean);
        // Ranks 1 to 3 use the VR medal images with empty text; later ranks clear any medal
        // background left on a recycled row.
        if (bean.getRank() <= 3) {
            rankTv.setText("");
            switch (bean.getRank()) {
                case 1:
                    rankTv.setBackgroundResource(R.mipmap.ic_vr_rank_top1);
                    break;
                case 2:
                    rankTv.setBackgroundResource(R.mipmap.ic_vr_rank_top2);
                    break;
                case 3:
                    rankTv.setBackgroundResource(R.mipmap.ic_vr_rank_top3);
                    break;
                default:
                    break;
            }
        } else {
            rankTv.setBackground(null);
            rankTv.setText(bean.getRank() + "");
        }
        nameTv.setText(bean.getName());
        if (bean.getCurrent_milestone() != null) {
            long arrivedTime = TimeUtil.getlongTimeFromRFC3339(bean.getCurrent_milestone().getArrived_time());
            // A time of 0 means not yet arrived, so the average is shown, the same as when there
            // is no current milestone.
            if (arrivedTime == 0) {
                distanceTv.setText("人均 " + bean.getAvg_data() + " 步");
            } else {
                distanceTv.setText(new SimpleDateFormat("MM月dd日 HH:mm").format(arrivedTime));
            }
        } else {
            distanceTv.setText("人均 " + bean.getAvg_data() + " 步");
        }
        // The view and the text both take the passed count from getPassed_milestones_count(vrGame)
        // and the total from the game's milestone list size. For 3 of 8 the text is "3/8".
        siteArrivedView.set(bean.getPassed_milestones_count(vrGame), vrGame.getMilestones().size());
        passedTv.setText(bean.getPassed_milestones_count(vrGame) + "/" + vrGame.getMilestones().size());
     }
}
