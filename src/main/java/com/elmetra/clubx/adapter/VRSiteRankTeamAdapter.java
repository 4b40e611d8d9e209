/*
 * Shows a per-milestone team ranking of VrGameTeam entries in VRMilestoneRankTeamVH rows, inflated
 * from item_vr_site_rank_team, and passes the shared VRGame to each holder. Row taps report the
 * header-adjusted mList index through the onItemClickListener inherited from PtrAdapter.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.viewholder.VRMilestoneRankTeamVH;
import com.elmetra.clubx.base.entity.VRGame;
import com.elmetra.clubx.base.entity.VrGameTeam;

import java.util.List;

/**
 * desc VR 团队排行榜
 */
public class VRSiteRankTeamAdapter extends PtrAdapter<VrGameTeam> {
    private LayoutInflater mInflater;
    private VRGame vrGame;

    public VRSiteRankTeamAdapter(List<VrGameTeam> list, Context context, VRGame vrGame) {
        super(list, context);
        this.mInflater = LayoutInflater.from(context);
        this.vrGame = vrGame;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return  new VRMilestoneRankTeamVH(mInflater.inflate(R.layout.item_vr_site_rank_team, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof VRMilestoneRankTeamVH) {
            // One is subtracted when a header exists, so that the position indexes mList.
            if (mHeaderView != null)
                position = position - 1;
            VRMilestoneRankTeamVH hd = (VRMilestoneRankTeamVH) holder;
            // The same VRGame from the constructor goes to every row.
            hd.updateView(mList.get(position), vrGame);
            // The listener is read at bind time, so rows bound before it was set get no click
            // action.
            if (onItemClickListener != null) {
                final int finalPosition = position;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClicked(finalPosition);
                    }
                });
            }
        }
    }
}
