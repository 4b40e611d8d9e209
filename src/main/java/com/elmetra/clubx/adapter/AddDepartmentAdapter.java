/*
 * Shows a list of members as rows with an avatar and a name, each row with a remove icon, and
 * passes row taps and remove taps to two optional listeners as list positions. The adapter keeps
 * the caller's list reference instead of its own copy, so the row count and contents follow
 * whatever that list holds when the RecyclerView next binds.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.adapter.listener.OnItemRemoveListener;
import com.elmetra.clubx.adapter.viewholder.ClubManagerHolder;
import com.elmetra.clubx.base.entity.MemberBean;

import java.util.List;

/**
 * Description：添加部门
 */

public class AddDepartmentAdapter extends RecyclerView.Adapter<ClubManagerHolder> {
    /**
     * The caller's list, read on every bind and count; changes to it appear only after the caller
     * notifies the adapter.
     */
    private List<MemberBean> datas;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mOnItemClickListener;
    private OnItemRemoveListener mOnItemRemoveListener;

    public AddDepartmentAdapter(Context context, List<MemberBean> datas) {
        this.datas=datas;
        this.mContext=context;
        this.mLayoutInflater=LayoutInflater.from(context);
    }

    @Override
    public ClubManagerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClubManagerHolder(mLayoutInflater.inflate(R.layout.item_club_manager,parent,false));
    }

    @Override
    public void onBindViewHolder(final ClubManagerHolder holder, final int position) {
        holder.avatarIv.setUser(datas.get(position).getUser());
        holder.nameTv.setText(datas.get(position).getName());

        // The click handler is attached here at bind time, so a listener set after rows are bound
        // reaches only rows bound later.
        if(mOnItemClickListener!=null){
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position this row had when it was bound, not a value looked up
                    // at click time.
                    mOnItemClickListener.onItemClicked(position);
                }
            });
        }

        if(mOnItemRemoveListener!=null){
            holder.removeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemRemoveListener.onItemRemoved(position);
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemRemoveListener(OnItemRemoveListener onItemRemoveListener) {
        mOnItemRemoveListener = onItemRemoveListener;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
