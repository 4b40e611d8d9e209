/*
 * Shows a member ranking, optionally topped by a header row with the current user's own rank,
 * avatar, name and steps. The header bean passed to mNotifyDataSetChanged controls the layout.
 * Until a bean is supplied the count is zero. Its hasCurrent flag decides whether position 0 is
 * the header, which shifts every list index down by one. Item clicks and taps on the PK icon go to
 * optional listeners as list indices. Step counts for ranks 1 to 3 are orange, and the rest are
 * blue.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.adapter.viewholder.RankHolder;
import com.elmetra.clubx.model.bean.RankHeaderBean;
import com.elmetra.clubx.model.bean.RankItemBean;
import com.elmetra.clubx.util.ImageLoadUtil;

import java.util.List;

public class RankItemAdapter0 extends RecyclerView.Adapter<RankHolder> {

    private Context mContext;
    private List<RankItemBean> mDatas;
    private LayoutInflater layoutInflater;
    private OnItemClickListener mOnItemClickListener;
    private OnPKClickListener mOnPKClickListener;
    private RankHeaderBean mRankHeaderBean;

    /**
     * Both colors are resolved once in the constructor, so binding does not look them up for each
     * row.
     */
    private int orangeColor;
    private int blueColor;

    public RankItemAdapter0(Context c, List<RankItemBean> datas) {
        this.mContext = c;
        this.mDatas = datas;
        layoutInflater = LayoutInflater.from(c);
        blueColor = ContextCompat.getColor(c, R.color.app_blue_color);
        orangeColor = ContextCompat.getColor(c, R.color.app_orange_color);
    }

    @Override
    public RankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 inflates the header layout; every other value inflates the member row
        // layout.
        return viewType == 0 ? new RankHolder(layoutInflater.inflate(R.layout.item_rank_header0, parent, false)) :
                new RankHolder(layoutInflater.inflate(R.layout.item_rank0, parent, false));
    }

    @Override
    public void onBindViewHolder(RankHolder holder, int position) {

        int type = getItemViewType(position);
        if (type == 0) {
            showHeader(holder);

        } else {
            // With the header shown, position 1 maps to list index 0; without it, positions equal
            // indices.
            final int finalPosition = getRealPosition(position, type);
            // Listeners are attached only if they are present at bind time.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClicked(finalPosition);
                    }
                });
            }

            if (mOnPKClickListener != null) {
                holder.memberPkIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnPKClickListener.onPkClicked(finalPosition);
                    }
                });
            }

            RankItemBean itemBean = mDatas.get(finalPosition);
            holder.memberRankTv.setText(String.valueOf("" + itemBean.getRank()));
            ImageLoadUtil.loadCircleImg(holder.memberAvatarIv, itemBean.getAvatar());
            holder.memberNameTv.setText(itemBean.getName());
            holder.memberStepsTv.setText(String.valueOf("" + itemBean.getSteps()));

            // Ranks 1 to 3 get orange, and rank 4 and above get blue.
            if (itemBean.getRank() <= 3) {
                holder.memberStepsTv.setTextColor(orangeColor);
            } else {
                holder.memberStepsTv.setTextColor(blueColor);
            }
        }
    }

    private void showHeader(RankHolder holder) {
        ImageLoadUtil.loadCircleImg(holder.memberAvatarIv, mRankHeaderBean.getMy_avatar());
        holder.memberNameTv.setText(mRankHeaderBean.getMy_name());

        // A rank below 10 is inserted into the rank_str format inside an orange font tag, which
        // Html.fromHtml renders. A rank of 10 or higher shows the no-rank text in the same color.
        // For example, rank 4 fills the format with "4", while rank 12 shows the no-rank string.
        if (mRankHeaderBean.getMy_rank() < 10) {
            holder.memberRankTv.setText(Html.fromHtml(String.format(mContext.getString(R.string.rank_str), "<font color='#FF5F3D'>" + mRankHeaderBean.getMy_rank() + "</font>")));
        } else {
            holder.memberRankTv.setText(Html.fromHtml("<font color='#FF5F3D'>" + mContext.getString(R.string.pk_no_rank) + "</font>"));
        }
        holder.memberStepsTv.setText("" + mRankHeaderBean.getMy_steps());
    }

    /**
     * This is the only way to supply the header bean. It replaces the bean and redraws every row,
     * and it must be called before the list can show anything.
     */
    public void mNotifyDataSetChanged(RankHeaderBean rankHeaderBean) {
        this.mRankHeaderBean = rankHeaderBean;
        this.notifyDataSetChanged();
    }

    private int getRealPosition(int position, int viewType) {
        // The header keeps its position; item rows subtract one while the header is on.
        return mRankHeaderBean.isHasCurrent() ? (viewType == 0 ? position : position - 1) : position;
    }

    @Override
    public int getItemViewType(int position) {
        return mRankHeaderBean.isHasCurrent() ? (position == 0 ? 0 : 1) : 1;
    }

    @Override
    public int getItemCount() {
        // A null header bean gives zero rows, so RecyclerView has no position at which to call the
        // methods that read the bean.
        return mRankHeaderBean == null ? 0 : (mRankHeaderBean.isHasCurrent() ? mDatas.size() + 1 : mDatas.size());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnPKClickListener(OnPKClickListener onPKClickListener) {
        this.mOnPKClickListener = onPKClickListener;
    }

    /**
     * Receives the list index of the member whose PK icon was tapped.
     */
    public interface OnPKClickListener {
        void onPkClicked(int position);
    }
}
