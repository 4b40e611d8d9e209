/*
 * Binds member praise ranking entries from PtrAdapter's list into TeamMemberPraiseRankHolder rows.
 * A tap on the row goes to the click listener and a tap on the praise area goes to the select
 * listener; both receive the data-list index. That index is shifted back by one when the base
 * class shows a header view.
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
import com.elmetra.clubx.adapter.viewholder.TeamMemberPraiseRankHolder;
import com.elmetra.clubx.base.rep.MemberParaiseNum;

import java.util.List;

public class TeamMemberPraiseRankAdapter extends PtrAdapter<MemberParaiseNum> {

    private OnItemClickListener mOnItemClickListener;

    private OnItemSelectListener mOnItemSelectListener;

    public TeamMemberPraiseRankAdapter(List<MemberParaiseNum> list, Context context) {
        super(list, context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new TeamMemberPraiseRankHolder(LayoutInflater.from(mContext).inflate(R.layout.item_team_member_praise_rank_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class binds first; only rows of this adapter's holder type are filled in below.
        super.onBindViewHolder(holder, position);
        if (holder instanceof TeamMemberPraiseRankHolder) {
            TeamMemberPraiseRankHolder sessionHolder = (TeamMemberPraiseRankHolder) holder;
            // A header takes adapter position 0, so with a header, adapter position 1 maps to
            // mList index 0.
            if (mHeaderView != null) {
                position--;
            }
            MemberParaiseNum item = mList.get(position);
            sessionHolder.updateView(item);
            // Both listeners receive this data index, not the adapter position.
            final int finalPosition = position;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checked at click time, so a listener set after binding still receives taps.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClicked(finalPosition);
                    }
                }
            });

            ((TeamMemberPraiseRankHolder) holder).praiseLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemSelectListener != null) {
                        mOnItemSelectListener.onItemSelected(finalPosition);
                    }
                }
            });
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    /**
     * Checked only when the praise area is tapped, so it can be set at any time.
     */
    public void setmOnItemSelectListener(OnItemSelectListener mOnItemSelectListener) {
        this.mOnItemSelectListener = mOnItemSelectListener;
    }
}
