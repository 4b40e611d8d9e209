/*
 * Fills a recycler list with Match rows through the PtrAdapter base. Each holder inflates the same
 * row layout, and binding hands the list entry to the holder, shifted past an optional header.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.viewholder.MatchHolder;
import com.elmetra.clubx.base.entity.Match;

import java.util.List;

public class MatchAdapter extends PtrAdapter<Match> {

    public MatchAdapter(List<Match> list, Context context) {
        super(list, context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = View.inflate(mContext, R.layout.activity_item_layout, null);
        return new MatchHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // When a header view exists, adapter position 0 is the header, so position 1 maps to list
        // index 0.
        if (null != mHeaderView) {
            position--;
        }
        if (holder instanceof MatchHolder) {
            MatchHolder activityHolder = (MatchHolder) holder;
            activityHolder.updateView(mList.get(position));
        }
    }
}
