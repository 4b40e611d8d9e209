/*
 * Lists VrTemplate routes in VirtualRouteListHolder rows and can append one footer row after them.
 * getItemCount adds one slot when a footer view is set, and getItemViewType marks index
 * list.size() as type 3, which onCreateViewHolder wraps around the footer view. Normal rows
 * receive the template and the OnOptionClickListener through updateView, and a tap on the whole
 * row reports its position to the same listener.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.viewholder.VirtualRouteListHolder;
import com.elmetra.clubx.base.entity.VrTemplate;

import java.util.List;

public class VirtualRouteListAdapter extends BaseAdapter<VirtualRouteListHolder, VrTemplate> {
    private LayoutInflater mLayoutInflater;
    private List<VrTemplate> list;
    private OnOptionClickListener optionClickListener;
    /**
     * setFooterView must be called before the list is shown; view type 3 wraps this view, and it
     * is null when unset.
     */
    private View footerView;

    public VirtualRouteListAdapter(List<VrTemplate> list, Context context, OnOptionClickListener listener) {
        super(list, context);
        this.list = list;
        this.optionClickListener = listener;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public VirtualRouteListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 3 is the footer; the holder reuses the single footer view instead of inflating a
        // layout.
        if (viewType == 3) {
            return new VirtualRouteListHolder(footerView);
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_virtual_route_list, parent,
                    false);
            return new VirtualRouteListHolder(view);
        }

    }

    public void onBindViewHolder(VirtualRouteListHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The footer row gets no data and no click handler; only normal rows are bound.
        if (getItemViewType(position) == TYPE_NORMAL) {
            holder.updateView(list.get(position), optionClickListener);
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    optionClickListener.onItemClicked(position);
                }
            });
        }
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    @Override
    public int getItemCount() {
        // With a footer the count is one more than the base count, for example 5 routes give 6
        // rows.
        int base = super.getItemCount();
        if (footerView != null) {
            base++;
        }
        return base;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index list.size(), which is the last slot only while the base count
        // equals the list size.
        if (footerView != null && position == list.size()) {
            return 3;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * Receives row actions: onCreateClicked and onPreviewClicked come from the holder's controls,
     * and onItemClicked from a tap on the whole row.
     */
    public interface OnOptionClickListener {
        void onCreateClicked(VrTemplate vrtemplate);

        void onPreviewClicked(VrTemplate vrtemplate);

        void onItemClicked(int position);
    }
}
