/*
 * Binds club search results to a RecyclerView, choosing one of two row layouts for each item from
 * its selected flag. Selected items get a text-only row that shows just the name. Other items get
 * a row with a cover image, the name and the organization name, with the search keyword colored
 * through HTML markup. The keyword comes from setKeyword and must be set before any non-selected
 * row binds, because the highlight code reads it without a null check.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.adapter.viewholder.ClubHolder;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.util.ImageLoadUtil;

import java.util.List;

public class SearchClubAdapter extends PtrAdapter<ClubBean> {

    private OnItemClickListener mOnItemClickListener;
    private String keyword;

    public SearchClubAdapter(List<ClubBean> datas, Context context) {
        super(datas, context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is what getItemViewType returns for selected items. Both layouts are wrapped in
        // the same ClubHolder class.
        if (viewType == 1) {
            return new ClubHolder(LayoutInflater.from(mContext).inflate(R.layout.item_club_text, parent, false));
        } else {
            return new ClubHolder(LayoutInflater.from(mContext).inflate(R.layout.item_search_club, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ClubHolder) {
            ClubHolder clubHolder = (ClubHolder) holder;
            if (getItemViewType(position) == 1) {
                // Selected rows show the raw name only, so no keyword highlighting or click
                // listener is applied to them.
                clubHolder.name.setText(mList.get(position).getName());
            } else {
                showItem(clubHolder, mList.get(position), position);
            }
        }
    }

    private void showItem(ClubHolder holder, final ClubBean clubBean, final int position) {

        ImageLoadUtil.loadClubCoverImg(holder.avatar, clubBean.getThumUrl());
        holder.name.setText(getHtml(clubBean.getName()));
        // Both branches set visibility explicitly, so a recycled holder never keeps the
        // organization state of an earlier item.
        if (TextUtils.isEmpty(clubBean.getOrganization_name())) {
            holder.orgName.setVisibility(View.GONE);
        } else {
            holder.orgName.setVisibility(View.VISIBLE);
            holder.orgName.setText(getHtml(clubBean.getOrganization_name()));
        }

        // The click listener is attached only if one was set before this bind. It reports the
        // position captured when the row was bound.
        if (mOnItemClickListener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClicked(position);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).isSelected() ? 1 : 0;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Finds the keyword without regard to case, takes the text actually present at that spot,
     * wraps it in a font tag and replaces every exact copy of it. For the name "Run Club" and
     * keyword "run", the index is 0, needChangeOld is "Run", and the result is "<font
     * color='#00b9ff'>Run</font> Club". When there is no match, the name is still parsed as HTML.
     */
    private Spanned getHtml(String needChangeStr) {
        int index = getIndex(needChangeStr);
        if (index > -1) {
            //截取关键词
            String needChangeOld = needChangeStr.substring(index, keyword.length() + index);
            //改变关键词的颜色
            String needChange = "<font color='#00b9ff'>" + needChangeOld + "</font>";
            needChangeStr = needChangeStr.replace(needChangeOld, needChange);
        }
        return Html.fromHtml(needChangeStr);
    }

    private int getIndex(String name) {
        return name.toLowerCase().indexOf(keyword.toLowerCase());
    }
}
