/*
 * A generic RecyclerView adapter over a List of T, with an optional header view before the data
 * rows and a footer view after them. Positions of data rows are shifted by one when a header
 * exists, and then bound through VViewHolder.update. onCreateViewHolder returns null here, so
 * holder creation belongs to subclasses.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.adapter.listener.OnItemClickListener;

import java.util.List;

public class VAdapter<T,S extends VViewHolder<T>> extends RecyclerView.Adapter<S> {
    /**
     * The values 1 and 2 are the same ones that VViewHolder compares against an itemView's tag to
     * set isHeader and isFooter.
     */
    public final int TYPE_NORMAL = 0;
    public final int TYPE_HEADER = 1;
    public final int TYPE_FOOTER = 2;

    public Context mContext;

    public LayoutInflater mInflater;
    public List<T> datas;

    private View headerView;
    private View footerView;

    private OnItemClickListener onItemClickListener;

    public VAdapter(Context context, List<T> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    @Override
    public S onCreateViewHolder(ViewGroup parent, int viewType) {
       return null;
    }

    @Override
    public void onBindViewHolder(S holder, int position) {
        // Only data rows are bound here. Header and footer positions are left untouched.
        if (getItemViewType(position) == TYPE_NORMAL){
            // The header occupies position 0, so data index = position - 1.
            if(headerView != null)
                position--;
            if(onItemClickListener != null)
                holder.setOnItemClickListener(position,onItemClickListener);
            holder.update(datas.get(position));
        }
    }

    @Override
    public int getItemCount() {
        int item = datas.size();
        // The count is the data size plus one for each extra view. For example, 5 items with a
        // header give 6.
        if(headerView != null)
            item++;
        if(footerView != null)
            item++;
        return item;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = TYPE_NORMAL;
        // With neither extra view present, every position is a data row.
        if(footerView == null && headerView == null){
            return viewType;
        }
        if((headerView != null)&&(position == 0)){
            viewType = TYPE_HEADER;
        }else if((footerView != null)&&(position == getItemCount() - 1)){
            viewType = TYPE_FOOTER;
        }
        return viewType;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // The header view must be non-null, because it is tagged with 1 here. A VViewHolder built
        // on this view then sets isHeader. No refresh is triggered.
        headerView.setTag(TYPE_HEADER);
    }

    public View getHeaderView() {
        return headerView;
    }
}
