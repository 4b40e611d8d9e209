/*
 * Lists members through the PtrAdapter base, filling each row from its MemberBean. It can forward
 * a click on the whole row and a click on the row's select area to two separate listeners, each
 * reporting the bound position.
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
import com.elmetra.clubx.adapter.viewholder.MemberListHolder;
import com.elmetra.clubx.base.entity.MemberBean;

import java.util.List;

public class MemberListItemAdapter extends PtrAdapter<MemberBean> {
    private OnItemClickListener mOnItemClickListener;
    private OnItemSelectListener mOnItemSelectListener;

    public MemberListItemAdapter(List<MemberBean> list, Context context) {
        super(list, context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attach set to false lets the row take layout params
        // from the recycler without being added to it twice.
        return new MemberListHolder(LayoutInflater.from(mContext).inflate(R.layout.item_member_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder,position);
        // Unlike the header-aware adapters, this one uses the position directly as the list index.
        if (holder instanceof MemberListHolder) {
            ((MemberListHolder) holder).updateView(mList.get(position));
            // Handlers are attached only if a listener is already set when the row binds, so a
            // listener set later reaches only rows bound after that.
            if (mOnItemClickListener != null) {
                ((MemberListHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is captured at bind time, so the reported index stays that
                        // value until the row is bound again.
                        mOnItemClickListener.onItemClicked(position);
                    }
                });
            }
            if (mOnItemSelectListener != null) {
                ((MemberListHolder) holder).selectLy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemSelectListener.onItemSelected(position);
                    }
                });
            }
        }
    }

    /**
     * Replaces the row-click listener; the select listener is kept separately in its own field.
     */
    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.mOnItemSelectListener = onItemSelectListener;
    }
}
