/*
 * Generic RecyclerView adapter base that adds one extra row when a header view is set and reports
 * position 0 as the header type. Subclasses create and bind the holders, since this base returns
 * none and binds nothing. Setting the header refreshes the whole list, and getRealPosition maps
 * layout positions back to list indexes.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 带类型参数的 RecyclerView 适配器基类: 可选的头部 (位置 0, 类型 2), 其余为数据行 (类型 1).
 * 子类创建和绑定自己的 holder; getRealPosition 把 holder 的位置换算成 mList 的下标.
 */
public class BaseAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_HEADER = 2;

    protected Context mContext;
    protected List<T> mList;
    protected View mHeaderView;

    public BaseAdapter(List<T> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    /**
     * 基类不创建 holder, 子类负责 (头部类型的 holder 包住 mHeaderView)
     */
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        int count = mList == null ? 0 : mList.size();
        // A null list counts as empty, so a header alone still gives one row; 5 items plus a
        // header give 6.
        return mHeaderView == null ? count : count + 1;
    }

    public void setHeaderView(View headerView) {
        this.mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * holder 对应的 mList 下标 (有头部时减 1)
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        // Based on layout position; with a header, position 0 yields -1, so use it only for data
        // rows.
        return mHeaderView == null ? position : position - 1;
    }
}
