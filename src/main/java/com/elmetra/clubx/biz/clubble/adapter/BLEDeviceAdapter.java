/*
 * Adapts a list of BLE device objects of mixed types to a RecyclerView. BLEDeviceHolder works out
 * each row's display name. Row clicks are passed to an optional listener as the adapter position.
 */
package com.elmetra.clubx.biz.clubble.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.biz.clubble.adapter.holder.BLEDeviceHolder;
import com.elmetra.clubx.biz.clubble.adapter.listener.OnItemClickListener;

import java.util.List;

public class BLEDeviceAdapter extends RecyclerView.Adapter<BLEDeviceHolder> {
    /**
     * The caller's list is stored by reference, so changes to it show up in getItemCount and
     * binding.
     */
    private List<Object> datas;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mItemClickListener;

    public BLEDeviceAdapter(Context context, List<Object> datas) {
        this.datas = datas;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public BLEDeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BLEDeviceHolder(mLayoutInflater.inflate(R.layout.item_ble_device, parent, false));
    }

    @Override
    public void onBindViewHolder(final BLEDeviceHolder holder, final int position) {
        holder.updateView(datas.get(position));
        // A fresh listener is set on each bind and captures the position it was bound with.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener set through setItemClickListener, clicks do nothing.
                if (mItemClickListener!=null){
                    mItemClickListener.onItemClicked(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener){
        this.mItemClickListener = itemClickListener;
    }
}
