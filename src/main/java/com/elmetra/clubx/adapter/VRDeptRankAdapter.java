/*
 * Shows a department ranking of VrGameMemberList entries in VRMilestoneRankPersonVH rows. Before
 * each bind, a member with no scale gets one, computed as total_data divided by the game's
 * total_distance and rounded to two decimals. The result is written back to the bean, so later
 * binds reuse it. Avatar taps report the header-adjusted mList index to OnHeaderClickListener.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.listener.OnHeaderClickListener;
import com.elmetra.clubx.adapter.viewholder.VRMilestoneRankPersonVH;
import com.elmetra.clubx.base.entity.VRGame;
import com.elmetra.clubx.base.entity.VrGameMemberList;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * desc VR 部门排行榜
 */
public class VRDeptRankAdapter extends PtrAdapter<VrGameMemberList> {
    private LayoutInflater mInflater;
    private VRGame vrGame;

    public VRDeptRankAdapter(List<VrGameMemberList> list, Context context, VRGame vrGame) {
        super(list, context);
        this.mInflater = LayoutInflater.from(context);
        this.vrGame = vrGame;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return  new VRMilestoneRankPersonVH(mInflater.inflate(R.layout.item_vr_site_rank_person, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof  VRMilestoneRankPersonVH){
            if (mHeaderView != null)
                position = position - 1;
            VRMilestoneRankPersonVH ho = (VRMilestoneRankPersonVH) holder;

            VrGameMemberList bean = mList.get(position);
            // A scale of 0 is treated as not yet computed. For example, total_data 2.5 over
            // total_distance 10 gives 0.25, which is stored on the bean. A member whose ratio
            // rounds to 0.00 is recomputed on each bind.
            if (bean.getScale() == 0f) {
                // Locale.US symbols make the formatter emit '.' as the decimal separator, which
                // Float.valueOf needs in order to parse the rounded text back. With a comma locale
                // the parse would fail.
                String scale =  new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(bean.getTotal_data() / Float.valueOf(vrGame.getTotal_distance()));
                bean.setScale(Float.valueOf(scale));
            }
            ho.updateView(mList.get(position));
            // The listener is captured at bind time, so one set later only reaches rows bound
            // after that.
            if (onHeaderClickListener != null){
                final int finalPosition = position;
                ho.avatarIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onHeaderClickListener.onHeadClicked(finalPosition);
                    }
                });

            }
        }
    }

    private OnHeaderClickListener onHeaderClickListener;

    public void setOnHeaderClickListener(OnHeaderClickListener onHeaderClickListener) {
        this.onHeaderClickListener = onHeaderClickListener;
    }
}
