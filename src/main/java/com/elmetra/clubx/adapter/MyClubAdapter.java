/*
 * Lists the user's clubs through the PtrAdapter base, offset past an optional header. Each row is
 * filled from its ClubBean, and a row tap reports the header-adjusted index to the click listener.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.adapter.viewholder.MyClubViewHolder;
import com.elmetra.clubx.base.entity.ClubBean;

import java.util.List;

public class MyClubAdapter extends PtrAdapter<ClubBean>{
    /**
     * This is the same list object handed to the base, so reading from datas or from the base list
     * gives the same entries.
     */
    private List<ClubBean> datas;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mOnItemClickListener;

    public MyClubAdapter(List<ClubBean> datas, Context context) {
        super(datas, context);
        this.datas = datas;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new MyClubViewHolder(mLayoutInflater.inflate(R.layout.item_my_club, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder,position);
        if(holder instanceof MyClubViewHolder){
            MyClubViewHolder rankHolder = (MyClubViewHolder) holder;
            // With a header, adapter position 2 reads datas index 1.
            if (null != mHeaderView) {
                position--;
            }
            rankHolder.updateView(datas.get(position));
            final int finalPosition = position;
            // The row handler is set only if the listener exists at bind time, so rows bound
            // earlier stay without a handler.
            if (mOnItemClickListener != null) {
                rankHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClicked(finalPosition);
                    }
                });
            }
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }
}
