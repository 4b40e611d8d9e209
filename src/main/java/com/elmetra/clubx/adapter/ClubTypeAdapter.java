/*
 * Shows industry categories by name in a RecyclerView and passes row taps to an optional listener
 * as positions. A row shows an arrow only when its category has a parent id of 0, and hides it for
 * every other category.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.adapter.viewholder.ClubTypeHolder;
import com.elmetra.clubx.base.entity.IndustryBean;

import java.util.List;

/**
 * Description：team type
 */

public class ClubTypeAdapter extends RecyclerView.Adapter<ClubTypeHolder> {

    /**
     * The caller's list, used directly for both the count and binding.
     */
    private List<IndustryBean> mDatas;
    private OnItemClickListener onItemClickListener;

    private LayoutInflater mLayoutInflater;

    public ClubTypeAdapter(Context context, List<IndustryBean> datas) {
        mDatas = datas;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ClubTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClubTypeHolder(mLayoutInflater.inflate(R.layout.item_club_type, parent, false));
    }

    @Override
    public void onBindViewHolder(final ClubTypeHolder holder, final int position) {
        // Attached only when a listener exists at bind time; the handler reports the bound
        // position.
        if (onItemClickListener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClicked(position);
                }
            });
        }
        IndustryBean industryBean = mDatas.get(position);
        holder.nameTv.setText(industryBean.getName());
        // For example, a category with parent_id 0 shows the arrow, while one with parent_id 5
        // hides it with GONE so it takes no space.
        holder.arrowIv.setVisibility(industryBean.getParent_id() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
