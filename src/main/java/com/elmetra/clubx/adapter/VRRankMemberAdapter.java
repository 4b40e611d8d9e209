/*
 * Shows VrGameMemberList entries in VRRankMemberVH rows. Each member is passed to the holder's
 * updateView together with the VRGame given at construction. Adapter positions are shifted past an
 * optional header into mList indices, and that index is what an avatar tap sends to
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
import com.elmetra.clubx.adapter.viewholder.VRRankMemberVH;
import com.elmetra.clubx.base.entity.VRGame;
import com.elmetra.clubx.base.entity.VrGameMemberList;

import java.util.List;

public class VRRankMemberAdapter extends PtrAdapter<VrGameMemberList> {
    private LayoutInflater mInflater;
    private VRGame vrGame;

    public VRRankMemberAdapter(List<VrGameMemberList> list, Context context, VRGame vrGame) {
        super(list, context);
        this.mInflater = LayoutInflater.from(context);
        this.vrGame = vrGame;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new VRRankMemberVH(mInflater.inflate(R.layout.item_person_vr_rank, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof VRRankMemberVH) {
            // With a header at position 0, adapter position 1 maps to mList index 0.
            if (mHeaderView != null)
                position = position - 1;
            VRRankMemberVH hd = (VRRankMemberVH) holder;
            // The avatar listener is attached only if one was set before this bind. Rows bound
            // earlier get no avatar action.
            if (onHeaderClickListener != null) {
                final int finalPosition = position;
                hd.avatarIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onHeaderClickListener.onHeadClicked(finalPosition);
                    }
                });
            }
            // Every row receives the same vrGame instance, which is fixed at construction.
            hd.updateView(mList.get(position), vrGame);
        }
    }

    private OnHeaderClickListener onHeaderClickListener;

    public void setOnHeaderClickListener(OnHeaderClickListener onHeaderClickListener) {
        this.onHeaderClickListener = onHeaderClickListener;
    }
}
