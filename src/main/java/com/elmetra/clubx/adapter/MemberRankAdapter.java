package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.adapter.listener.OnItemSelectListener;
import com.elmetra.clubx.adapter.viewholder.MemberRankHolder;
import com.elmetra.clubx.base.entity.RankPerson;

import java.util.List;

/**
 * Shows ranked people through the PtrAdapter base, offset past an optional header. Each row
 * forwards three taps to three separate listeners: the whole row, the praise area and the PK icon.
 * Each tap reports the header-adjusted list index.
 */
public class MemberRankAdapter extends PtrAdapter<RankPerson> {
    private OnItemClickListener mOnItemClickListener;
    private OnItemSelectListener mOnItemSelectListener;
    private OnPKClickListener mOnPKClickListener;

    public MemberRankAdapter(List<RankPerson> list, Context context) {
        super(list, context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Unlike the other rows here, the holder also receives the context in addition to the
        // inflated view.
        MemberRankHolder holder = new MemberRankHolder(mContext, LayoutInflater.from(mContext).inflate(R.layout.item_rank0, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder,position);
        if (holder instanceof MemberRankHolder) {
            // The header shift happens after the super call, so the base receives the raw adapter
            // position and the list is read with position minus one.
            if (null != mHeaderView) {
                position--;
            }
            ((MemberRankHolder) holder).updateView(mList.get(position));
            // A final copy is needed because the anonymous click handlers can capture only
            // effectively final locals.
            final int finalPosition = position;
            // Handlers are always attached and the null check runs at click time, so a listener
            // set after binding still works without a rebind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClicked(finalPosition);
                    }

                }
            });
            ((MemberRankHolder) holder).praiseLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemSelectListener != null) {
                        mOnItemSelectListener.onItemSelected(finalPosition);
                    }
                }
            });

            ((MemberRankHolder) holder).pkIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnPKClickListener != null) {
                        mOnPKClickListener.onPkClicked(finalPosition);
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
     * Sets the listener used for taps on the praise area.
     */
    public void setmOnItemSelectListener(OnItemSelectListener mOnItemSelectListener) {
        this.mOnItemSelectListener = mOnItemSelectListener;
    }

    public void setOnPKClickListener(OnPKClickListener onPKClickListener) {
        this.mOnPKClickListener = onPKClickListener;
    }

    /**
     * Callback for the PK icon, given the header-adjusted list index of the tapped person.
     */
    public interface OnPKClickListener {
        void onPkClicked(int position);
    }
}
