/*
 * Shows a per-milestone personal ranking in VRMilestoneRankPersonVH rows. The first bind of a
 * member whose scale is 0 computes its progress within the segment that ends at currentSite and
 * stores it on the bean. The segment starts at the milestone listed just before currentSite in
 * vrGame.getMilestones(). Avatar taps send the header-adjusted mList index to
 * OnHeaderClickListener.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.listener.OnHeaderClickListener;
import com.elmetra.clubx.adapter.viewholder.VRMilestoneRankPersonVH;
import com.elmetra.clubx.base.entity.VRGame;
import com.elmetra.clubx.base.entity.VrGameMemberList;
import com.elmetra.clubx.base.entity.VrTemplatePointList;

import java.util.List;

/**
 * desc VR 个人排行榜
 */
public class VRSiteRankPersonAdapter extends PtrAdapter<VrGameMemberList> {
    private LayoutInflater mInflater;
    private VRGame vrGame;
    private VrTemplatePointList currentSite; //当前里程碑

    public VRSiteRankPersonAdapter(List<VrGameMemberList> list, Context context, VRGame vrGame, VrTemplatePointList currentSite) {
        super(list, context);
        this.mInflater = LayoutInflater.from(context);
        this.vrGame = vrGame;
        this.currentSite = currentSite;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return  new VRMilestoneRankPersonVH(mInflater.inflate(R.layout.item_vr_site_rank_person, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof VRMilestoneRankPersonVH) {
            if (mHeaderView != null)
                position = position - 1;
            VRMilestoneRankPersonVH hd = (VRMilestoneRankPersonVH) holder;
            VrGameMemberList bean = mList.get(position);
            // A scale of 0 marks progress not yet computed. Once set, it is reused on later binds.
            if (bean.getScale() == 0f) {
                float currentProgress;
                VrTemplatePointList upperRegion = null ; //上一个节点
                // Walks the milestones in list order and keeps the last one seen before the one
                // whose id matches currentSite. That milestone starts the segment.
                for (VrTemplatePointList  bean1 : vrGame.getMilestones()) {
                    if (bean1.getMilestone_id() == currentSite.getMilestone_id()) {
                        break;
                    }
                    upperRegion = bean1;
                }
                // upperRegion stays null when currentSite is the first milestone or the list is
                // empty, and progress is then fixed at 1.
                if (upperRegion == null) {
                    currentProgress = 1;
                } else {
                    // Progress is the distance covered past the previous milestone over the
                    // segment's length. For example, with milestones at 20 and 50, a total of 35
                    // gives 15 over a 30-unit span.
                    currentProgress = (bean.getTotal_data() - upperRegion.getTotal_distance()) / (currentSite.getTotal_distance() - upperRegion.getTotal_distance());
                }
                bean.setScale(currentProgress);
            }

            hd.updateView(bean);
            // The avatar listener is attached only when one was set before this bind.
            if (onHeaderClickListener != null){
                final int finalPosition = position;
                hd.avatarIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onHeaderClickListener.onHeadClicked(finalPosition);
                    }
                });
            }
        }
    }

    private OnHeaderClickListener onHeaderClickListener;

    public void setOnHeaderClickListener(OnHeaderClickListener onHeaderClickListener) {
        this.onHeaderClickListener = onHeaderClickListener;
    }
}
