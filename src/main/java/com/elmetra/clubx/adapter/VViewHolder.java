/*
 * Base holder for VAdapter. It reads the item view's tag to tell header (1) from footer (2) rows.
 * update is a no-op for subclasses to fill in, and setOnItemClickListener ties a fixed position to
 * a listener.
 */
package com.elmetra.clubx.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elmetra.clubx.adapter.listener.OnItemClickListener;

public class VViewHolder<T> extends RecyclerView.ViewHolder{
    public boolean isHeader;
    public boolean isFooter;

    public VViewHolder(View itemView) {
        super(itemView);
        Object o = itemView.getTag();
        if(o == null){
            isHeader = false;
            isFooter = false;
        } else if(((Integer)o) == 1) {
            isHeader = true;
        } else if(((Integer)o) == 2) {
            isFooter = true;
        }
    }

    public void update(T t) {

    }

    /**
     * The position is captured at bind time, and the listener must be non-null because it is
     * called without a check.
     */
    public void setOnItemClickListener(final int position, final OnItemClickListener onItemClickListener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClicked(position);
            }
        });
    }
}
