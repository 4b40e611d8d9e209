/*
 * Shows the list of chosen departments, each row filled by its holder's updateView and carrying a
 * delete control. Tapping delete passes the row's bind-time position to the remove listener, which
 * decides how the list changes.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.listener.OnItemRemoveListener;
import com.elmetra.clubx.adapter.viewholder.SelectedDeptManagerHolder;
import com.elmetra.clubx.base.entity.DepartmentBean;

import java.util.List;

public class SelectedDeptAdapter extends BaseAdapter<SelectedDeptManagerHolder, DepartmentBean> {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<DepartmentBean> list;
    private OnItemRemoveListener onItemRemoveListener;

    public SelectedDeptAdapter(List<DepartmentBean> list, Context context) {
        super(list, context);
        this.context = context;
        // Keeps its own reference to the list given at construction, and binding reads rows from
        // it.
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public SelectedDeptManagerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedDeptManagerHolder(layoutInflater.inflate(R.layout.item_selected_dept_manager, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedDeptManagerHolder holder, final int position) {
        // The base bind runs first, then the holder fills the row from this adapter's list entry
        // at the same position.
        super.onBindViewHolder(holder, position);
        holder.updateView(list.get(position));
        holder.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // taps. With no listener set, the tap does nothing.
                if (onItemRemoveListener != null) {
                    onItemRemoveListener.onItemRemoved(position);
                }
            }
        });
    }

    public void setOnItemRemoveListener(OnItemRemoveListener onItemRemoveListener) {
        this.onItemRemoveListener = onItemRemoveListener;
    }
}
