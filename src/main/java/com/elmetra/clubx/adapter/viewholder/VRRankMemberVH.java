/*
 * Binds one member row of a VR route ranking: medal or rank number, avatar and name, milestone
 * progress as a view plus "passed/total" text, and either the arrival time at the last milestone
 * or the step total. When the bean's passed count is 0, the count is derived from where its latest
 * milestone sits in the game's list. That count is written back into the bean, so later binds of
 * the same bean skip the search.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.VRGame;
import com.elmetra.clubx.base.entity.VrGameMemberList;
import com.elmetra.clubx.base.entity.VrTemplatePointList;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.widget.AvatarView;
import com.elmetra.clubx.widget.VRSiteArrivedView;

import java.text.SimpleDateFormat;

/**
 * VR排行--成员
 */
public class VRRankMemberVH extends BaseViewHolder<VrGameMemberList> {
    private VRSiteArrivedView arrivedView;
    private TextView rankTv;
    public AvatarView avatarIv;
    private TextView nameTv;
    private TextView distanceTv;
    private TextView arrivedTv;
    /**
     * Keeps its own reference to the row view given to the constructor.
     */
    private View itemView;

    public VRRankMemberVH(View itemView) {
        super(itemView);
        this.itemView = itemView;
        arrivedView = (VRSiteArrivedView) itemView.findViewById(R.id.progress_view);
        rankTv = (TextView) itemView.findViewById(R.id.rank_tv);
        avatarIv = (AvatarView) itemView.findViewById(R.id.avatar_iv);
        nameTv = (TextView) itemView.findViewById(R.id.name_tv);
        distanceTv = (TextView) itemView.findViewById(R.id.distance_tv);
        arrivedTv = (TextView) itemView.findViewById(R.id.arrived_tv);
    }

    public void updateView(VrGameMemberList bean, VRGame vrGame) {
        super.updateView(bean);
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
        avatarIv.setUser(bean.getUser());
        nameTv.setText(bean.getUser().getName());
        int passed = bean.getPassed_count();
        // The count becomes the 1-based position of the latest milestone: with ids 10, 20, 30 and
        // latest 20, the loop stops at 2. If no id matches, the loop runs to the end and the count
        // equals the list size.
        if (passed == 0 && bean.getLatest_milestone() != null) {
            for (VrTemplatePointList milestone : vrGame.getMilestones()) {
                passed += 1;
                if (milestone.getMilestone_id() == bean.getLatest_milestone().getMilestone_id())
                    break;
            }
            bean.setPassed_count(passed);
        }
        // The progress view and text use getPassed_count(vrGame), while the finish check below
        // uses the local count.
        arrivedView.set(bean.getPassed_count(vrGame), vrGame.getMilestones().size());
        arrivedTv.setText(bean.getPassed_count(vrGame) + "/" + vrGame.getMilestones().size());
        // When every milestone is passed, this shows when the latest milestone was reached;
        // otherwise it shows the step total, for example "5000 步".
        if (passed == vrGame.getMilestones().size()) {
            long arrivedTime = TimeUtil.getlongTimeFromRFC3339(bean.getLatest_milestone().getArrived_time());
            distanceTv.setText(new SimpleDateFormat("MM月dd日 HH:mm").format(arrivedTime));
        } else {
            distanceTv.setText(bean.getTotal_data() + " 步");
        }
    }
}
