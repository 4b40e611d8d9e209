/*
 * Shows a club ranking, optionally topped by a header row describing the current user's own club.
 * The bean passed to mNotifyDataSetChanged controls the layout: with no bean the count is zero,
 * and its hasCurrent flag decides whether position 0 is the header, which moves list indices down
 * by one. Item clicks go to one optional listener as list indices. Per-person steps for ranks 1 to
 * 3 are orange, and the rest are blue.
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

public class RankItemAdapter1 extends RecyclerView.Adapter<RankHolder> {

    private Context mContext;
    private List<RankItemBean> mDatas;
    private LayoutInflater layoutInflater;
    private OnItemClickListener mOnItemClickListener;
    private RankHeaderBean mRankHeaderBean;

    /**
     * Both colors are resolved once in the constructor rather than on each bind.
     */
    private int orangeColor;
    private int blueColor;

    public RankItemAdapter1(Context c, List<RankItemBean> datas) {
        this.mContext = c;
        this.mDatas = datas;
        layoutInflater = LayoutInflater.from(c);
        blueColor = ContextCompat.getColor(c, R.color.app_blue_color);
        orangeColor = ContextCompat.getColor(c, R.color.app_orange_color);
    }

    @Override
    public RankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 inflates the club header layout; all others inflate the club row layout.
        return viewType == 0 ? new RankHolder(layoutInflater.inflate(R.layout.item_rank_header1, parent, false)) :
                new RankHolder(layoutInflater.inflate(R.layout.item_rank1, parent, false));
    }

    @Override
    public void onBindViewHolder(RankHolder holder, int position) {

        int type = getItemViewType(position);
        if (type == 0) {
            showHeader(holder);

        } else {
            // With the header shown, position 1 reads list index 0; otherwise positions equal
            // indices.
            final int finalPosition = getRealPosition(position, type);
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClicked(finalPosition);
                    }
                });
            }

            RankItemBean itemBean = mDatas.get(finalPosition);
            // Each row shows rank, avatar, person count, industry, per-person steps and name.
            holder.clubRankTv.setText("" + itemBean.getRank());
            ImageLoadUtil.loadCircleImg(holder.clubAvatarIv, itemBean.getAvatar());
            // The count is joined straight to the suffix string with no separator, while the
            // industry name below gets a space before its label.
            holder.clubPersonCountTv.setText(itemBean.getPerson_count() + mContext.getString(R.string.my_person_count));
            holder.clubIndustryTv.setText(itemBean.getIndustryName() + " " + mContext.getString(R.string.club_industry));
            holder.clubSteps.setText("" + itemBean.getSteps_per());
            holder.clubNameTv.setText(itemBean.getName());

            // Ranks 1 to 3 get orange, and rank 4 and above get blue.
            if (itemBean.getRank() <= 3) {
                holder.clubSteps.setTextColor(orangeColor);
            } else {
                holder.clubSteps.setTextColor(blueColor);
            }
        }
    }

    private void showHeader(RankHolder holder) {

        ImageLoadUtil.loadCircleImg(holder.clubAvatarIv, mRankHeaderBean.getMy_avatar());
        // The header uses the user's own club person count and per-person steps in place of the
        // row fields.
        holder.clubPersonCountTv.setText(mRankHeaderBean.getMy_person_count() + mContext.getString(R.string.my_person_count));
        holder.clubSteps.setText("" + mRankHeaderBean.getMy_steps_per());
        holder.clubNameTv.setText(mRankHeaderBean.getMy_name());
        // In the header, the industry field holds the rank text instead. A rank below 10 fills the
        // rank_str format in orange, for example "4" for rank 4, and rank 10 or more shows the
        // no-rank string.
        if (mRankHeaderBean.getMy_rank() < 10) {
            holder.clubIndustryTv.setText(Html.fromHtml(String.format(mContext.getString(R.string.rank_str), "<font color='#FF5F3D'>" + mRankHeaderBean.getMy_rank() + "</font>")));
        } else {
            holder.clubIndustryTv.setText(Html.fromHtml("<font color='#FF5F3D'>" + mContext.getString(R.string.pk_no_rank) + "</font>"));
        }

        if (mRankHeaderBean.getMy_name() == "" || mRankHeaderBean.getMy_name() == null) {
        }

    }

    /**
     * This is the only setter for the header bean. It replaces the bean and redraws all rows, and
     * no rows appear until it has been called.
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
        // A null bean yields zero rows, so no binding reads the missing bean.
        return mRankHeaderBean == null ? 0 : (mRankHeaderBean.isHasCurrent() ? mDatas.size() + 1 : mDatas.size());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
