/*
 * Shows one row per GPSMatchBean and opens a route detail screen when a row is tapped. Both pace
 * limits and match_id are fixed at construction. Only max_pace is handed to each holder, while the
 * tap sends the route id, match id, both paces and a hide_delete flag as Intent extras.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.viewholder.GPSMatchHolder;
import com.elmetra.clubx.base.entity.GPSMatchBean;
import com.elmetra.clubx.gps.HistoryMapDetailActivityNew;

import java.util.List;

public class GPSMatchAdapter extends RecyclerView.Adapter<GPSMatchHolder>
{
    private List<GPSMatchBean> datas;
    private int min_pace, max_pace;
    private int match_id;
    private LayoutInflater mLayoutInflater;

    /**
     * max_pace goes to the holder and to the detail screen as match_max_pace.
     */
    public GPSMatchAdapter( Context context, List<GPSMatchBean> datas, int max_pace, int min_pace, int match_id)
    {
        this.datas = datas;
        this.max_pace = max_pace;
        this.min_pace = min_pace;
        this.match_id = match_id;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public GPSMatchHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new GPSMatchHolder(mLayoutInflater.inflate(R.layout.item_gps_match, parent, false));
    }

    @Override
    public void onBindViewHolder(final GPSMatchHolder holder, int position)
    {
        // Set on each bind, before updateView, because a recycled holder may show any row.
        holder.setSpeed(max_pace);
        final GPSMatchBean bean = datas.get(position);
        holder.updateView(bean);
        // The listener captures this row's bean, so the route id sent is that of the row bound
        // here.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent( holder.itemView.getContext(), HistoryMapDetailActivityNew.class );
                intent.putExtra("route_id", bean.getId());
                intent.putExtra( "match_id", match_id );
                intent.putExtra( "match_max_pace", max_pace );
                intent.putExtra( "match_min_pace", min_pace );
                // Always true for launches from this adapter, so the detail screen opens from this
                // list with hide_delete set.
                intent.putExtra( "hide_delete", true );
                holder.itemView.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // One row per bean, with no header or footer.
        return datas.size();
    }
}
