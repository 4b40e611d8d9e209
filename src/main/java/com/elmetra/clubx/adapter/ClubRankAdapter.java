/*
 * Binds ranked clubs to rows through the PtrAdapter base, which supplies the list, the context and
 * an optional header view. When a header is present, positions shift down by one, so each row
 * shows and reports the club at its own list index. Taps go to a listener set through
 * setOnItemClickListener.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.adapter.viewholder.ClubRankHolder;
import com.elmetra.clubx.base.entity.RankClub;

import java.util.List;

public class ClubRankAdapter extends PtrAdapter<RankClub> {

    private OnItemClickListener mOnItemClickListener;

    public ClubRankAdapter(List<RankClub> list, Context context) {
        super(list, context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ClubRankHolder(mContext,LayoutInflater.from(mContext).inflate(R.layout.item_rank1,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Other holder types, such as the header's, are not bound here.
        if(holder instanceof ClubRankHolder){
            ClubRankHolder rankHolder= (ClubRankHolder) holder;
            int pos=position;
            if(mHeaderView!=null){
                // With a header at adapter position 0, adapter position 3 maps to list index 2.
                pos=pos-1;
            }
            rankHolder.updateView(mList.get(pos));
            final int finalPosition = pos;
            rankHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after binding still receives
                    // taps.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClicked(finalPosition);
                    }
                }
            });
        }
    }


    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener=onItemClickListener;
    }
}
