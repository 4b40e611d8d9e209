/*
 * Lists cities or provinces by name in a RecyclerView and passes row taps to an optional listener
 * as list positions. Province rows show an arrow and all other rows hide it, which sets province
 * entries apart from the rest.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.adapter.viewholder.CityHolder;
import com.elmetra.clubx.base.entity.CityBean;

import java.util.List;

/**
 * Description：cityAdapter
 */

public class CityAdapter extends RecyclerView.Adapter<CityHolder> {

    private List<CityBean> datas;
    private LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;
    public CityAdapter(Context context, List<CityBean> datas) {
        this.datas = datas;
        layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public CityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CityHolder(layoutInflater.inflate(R.layout.item_city, parent, false));

    }

    @Override
    public void onBindViewHolder(final CityHolder holder, final int position) {
        // The tap handler is attached only when a listener is already set at bind time, and it
        // passes the bound position.
        if (onItemClickListener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClicked(position);

                }
            });
        }
        holder.nameView.setText(datas.get(position).getName());
        // GONE rather than INVISIBLE, so a non-province row reserves no room for the arrow.
        holder.arrowIv.setVisibility(datas.get(position).isProvince() ? View.VISIBLE : View.GONE);

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
