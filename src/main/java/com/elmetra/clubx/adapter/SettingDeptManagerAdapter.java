/*
 * Lists department managers by name beneath a fixed first row that starts adding a manager. That
 * row is always present, so the count is the list size plus one and item rows read the list at
 * position minus one. Header clicks and item clicks go to separate optional listeners, each
 * attached only if it was set before binding.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.listener.OnHeaderClickListener;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.adapter.viewholder.SettingGroupManagerViewHolder;
import com.elmetra.clubx.base.entity.MemberBean;

import java.util.List;

public class SettingDeptManagerAdapter extends RecyclerView.Adapter<SettingGroupManagerViewHolder> {

    private List<MemberBean> datas;
    private LayoutInflater mLayoutInflater;
    /**
     * These view-type codes are returned by getItemViewType and used to choose between the two
     * layouts.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_ITEM = 1;
    private OnItemClickListener mOnItemClickListener;
    private OnHeaderClickListener mOnHeaderClickListener;

    public SettingDeptManagerAdapter(Context c, List<MemberBean> datas) {
        this.datas = datas;
        mLayoutInflater = LayoutInflater.from(c);
    }

    @Override
    public SettingGroupManagerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header inflates the add-manager layout and items inflate the member layout; both use
        // the same holder class.
        return viewType == TYPE_HEADER ? new SettingGroupManagerViewHolder(mLayoutInflater.inflate(R.layout.item_add_dept_manager, parent, false)) :
                new SettingGroupManagerViewHolder(mLayoutInflater.inflate(R.layout.item_group_manager_member, parent, false));
    }

    @Override
    public void onBindViewHolder(SettingGroupManagerViewHolder holder, final int position) {

        if (getItemViewType(position) == TYPE_HEADER) {
            if (mOnHeaderClickListener != null) {
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The header always reports 0, whatever its adapter position.
                        mOnHeaderClickListener.onHeadClicked(0);
                    }
                });
            }

        } else {
            // the header occupies position 0
            final int finalPosition = position - 1;

            // The handler is attached only if the listener exists at bind time.
            if (mOnItemClickListener != null) {
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClicked(finalPosition);
                    }
                });
            }

            // For example, position 1 shows the name of the first manager in the list.
            holder.nameTv.setText(datas.get(finalPosition).getName());
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener onHeaderClickListener) {
        this.mOnHeaderClickListener = onHeaderClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // An empty list still gives one row, the add-manager header.
        return datas.size() + 1;
    }
}
