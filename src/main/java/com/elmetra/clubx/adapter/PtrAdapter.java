/*
 * Base adapter for lists with an optional header row and footer row around the data rows.
 * getItemCount adds one row per fixed view, and getItemViewType marks the first and last
 * positions. onCreateViewHolder wraps those views in FixedViewHolder or passes data rows to the
 * one-argument hook. Setting the header or footer refreshes the whole list; binding data rows and
 * using onItemClickListener are left to subclasses.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.adapter.listener.OnItemClickListener;

import java.util.List;

/**
 * PtrRecyclerView 列表的适配器基类: 可选的头部 (位置 0, 类型 2) 和尾部 (最后一行, 类型 3),
 * 其余为数据行 (类型 1), 由子类的 onCreateViewHolder(ViewGroup) 创建.
 * 有头部时数据行的位置比 mList 的下标大 1, 子类绑定时自己减去.
 */
public class PtrAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_ITEM = 1;
    public static final int TYPE_HEADER_VIEW = 2;
    public static final int TYPE_FOOTER_VIEW = 3;

    protected Context mContext;
    protected List<T> mList;
    protected View mHeaderView;
    protected View mFooterView;
    protected OnItemClickListener onItemClickListener;

    public PtrAdapter(List<T> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    /**
     * 创建一个数据行; 子类实现这个方法, 或者自己覆写 onCreateViewHolder(ViewGroup, int)
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Throws, so a subclass that omits the hook fails at its first data row instead of handing
        // back a null holder.
        throw new IllegalStateException(getClass().getName() + " must create its item view holder");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both the type and the view must match; a header type with no header view falls through
        // to the data-row hook.
        if (viewType == TYPE_HEADER_VIEW && mHeaderView != null) {
            return new FixedViewHolder(mHeaderView);
        }
        if (viewType == TYPE_FOOTER_VIEW && mFooterView != null) {
            return new FixedViewHolder(mFooterView);
        }
        return onCreateViewHolder(parent);
    }

    /**
     * 头部、尾部不需要绑定; 数据行由子类绑定
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER_VIEW;
        }
        // The footer is always last. For example, a header, 3 items and a footer give 5 rows:
        // position 0 is the header, 1 to 3 are items and 4 is the footer.
        if (mFooterView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER_VIEW;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero, so only the header and footer rows remain.
        int count = mList == null ? 0 : mList.size();
        if (mHeaderView != null) {
            count++;
        }
        if (mFooterView != null) {
            count++;
        }
        return count;
    }

    public List<T> getList() {
        return mList;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        this.mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public void setFooterView(View footerView) {
        this.mFooterView = footerView;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * 包住头部/尾部 View 的 holder
     */
    static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
