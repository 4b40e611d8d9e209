/*
 * Shows RankPerson rows in TeamMemberWalkRankHolder views on top of PtrAdapter's list and header
 * handling. Each bind turns the adapter position into an index into mList by dropping one slot
 * when a header view exists. It then wires two taps that both report that data index: a tap on the
 * whole row goes to OnItemClickListener, and a tap on praiseLy goes to OnItemSelectListener. Both
 * listener fields are read when the tap happens, so a listener set after binding still receives
 * taps on rows that are already bound.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.adapter.listener.OnItemSelectListener;
import com.elmetra.clubx.adapter.viewholder.TeamMemberWalkRankHolder;
import com.elmetra.clubx.base.entity.RankPerson;

import java.util.List;

public class TeamMemberWalkRankAdapter extends PtrAdapter<RankPerson> {
    private OnItemClickListener mOnItemClickListener;
    private OnItemSelectListener mOnItemSelectListener;

    public TeamMemberWalkRankAdapter(List<RankPerson> list, Context context) {
        super(list, context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new TeamMemberWalkRankHolder(LayoutInflater.from(mContext).inflate(R.layout.item_team_member_walk_rank_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base bind runs first, and this class only handles its own holder type, so other
        // holders are left to it.
        super.onBindViewHolder(holder, position);
        if (holder instanceof TeamMemberWalkRankHolder) {
            TeamMemberWalkRankHolder teamMemberWalkRankHolder = (TeamMemberWalkRankHolder) holder;
            if (mHeaderView != null) {
                // With a header, adapter position 0 is the header view, so adapter position 1 maps
                // to mList index 0.
                position = position - 1;
            }
            teamMemberWalkRankHolder.updateView(mList.get(position));
            // The adjusted index is captured, so both listeners receive the mList index and not
            // the adapter position.
            final int finalPosition = position;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClicked(finalPosition);
                }
            });

            ((TeamMemberWalkRankHolder) holder).praiseLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemSelectListener != null) {
                        mOnItemSelectListener.onItemSelected(finalPosition);
                    }
                }
            });
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Receives taps on praiseLy only. Whole-row taps go through setOnItemClickListener.
     */
    public void setmOnItemSelectListener(OnItemSelectListener mOnItemSelectListener) {
        this.mOnItemSelectListener = mOnItemSelectListener;
    }
}
