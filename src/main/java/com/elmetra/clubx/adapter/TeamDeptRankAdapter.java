/*
 * Binds department ranking entries from PtrAdapter's list into TeamDeptRankHolder rows and reports
 * taps to a listener as data-list indexes. When the base class has a header view, adapter
 * positions are shifted by one to reach the data.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.adapter.viewholder.TeamDeptRankHolder;
import com.elmetra.clubx.base.rep.DepartmentRank;

import java.util.List;

public class TeamDeptRankAdapter extends PtrAdapter<DepartmentRank> {

    private OnItemClickListener mOnItemClickListener;

    public TeamDeptRankAdapter(List<DepartmentRank> list, Context context) {
        super(list, context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new TeamDeptRankHolder(LayoutInflater.from(mContext).inflate(R.layout.item_team_dept_rank_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class binds first; only rows of this adapter's holder type are filled in below.
        super.onBindViewHolder(holder, position);
        if (holder instanceof TeamDeptRankHolder) {
            TeamDeptRankHolder sessionHolder = (TeamDeptRankHolder) holder;
            // A header takes adapter position 0, so with a header, adapter position 1 maps to
            // mList index 0.
            if (mHeaderView != null) {
                position--;
            }
            DepartmentRank temp = mList.get(position);
            sessionHolder.updateView(temp);
            // The listener receives the data index, not the adapter position.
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
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


}
