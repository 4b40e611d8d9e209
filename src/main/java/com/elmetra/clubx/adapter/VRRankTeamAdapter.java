/*
 * Shows VrGameTeam entries in VRRankTeamVH rows, and hands each team with the shared VRGame to the
 * holder. A tap on a whole row reports the header-adjusted mList index through the
 * onItemClickListener field inherited from PtrAdapter.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.viewholder.VRRankTeamVH;
import com.elmetra.clubx.base.entity.VRGame;
import com.elmetra.clubx.base.entity.VrGameTeam;

import java.util.List;

public class VRRankTeamAdapter extends PtrAdapter<VrGameTeam> {
    private LayoutInflater mInflater;
    private VRGame vrGame;

    public VRRankTeamAdapter(List<VrGameTeam> list, Context context, VRGame vrGame) {
        super(list, context);
        this.mInflater = LayoutInflater.from(context);
        this.vrGame = vrGame;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new VRRankTeamVH(mInflater.inflate(R.layout.item_team_vr_rank, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof VRRankTeamVH) {
            // The header occupies adapter position 0, so one is subtracted to index mList.
            if (mHeaderView != null)
                position = position - 1;
            // The row listener is wired only when a listener is already set at bind time.
            if (onItemClickListener != null) {
                final int finalPosition = position;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClicked(finalPosition);
                    }
                });
            }
            VRRankTeamVH hd = (VRRankTeamVH) holder;
            // The team is read at the adjusted index, so it matches the index reported on tap.
            hd.updateView(mList.get(position), vrGame);
        }
    }

}
