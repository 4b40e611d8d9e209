/*
 * Stand-in for com.github.nukc.recycleradapter.RecyclerAdapter (nukc RecyclerAdapter / load-more
 * wrapper, not served). Wraps an adapter and, while load-more is enabled, appends one footer row
 * (the given layout); binding that row asks the listener for the next page.
 * Only the members the app calls.
 */
package com.github.nukc.recycleradapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = -404;

    private final RecyclerView.Adapter mAdapter;
    private final Enabled mEnabled = new Enabled();
    private int mFooterResId = 0;
    private OnLoadMoreListener mLoadMoreListener;

    public interface OnLoadMoreListener {
        void onLoadMore(Enabled enabled);
    }

    /** the load-more switch handed to the listener */
    public class Enabled {
        private boolean loadMoreEnabled = true;

        public boolean getLoadMoreEnabled() {
            return loadMoreEnabled;
        }

        public void setLoadMoreEnabled(boolean enabled) {
            RecyclerAdapter.this.setLoadMoreEnabled(enabled);
        }
    }

    @SuppressWarnings("unchecked")
    public RecyclerAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void setLoadMoreEnabled(boolean enabled) {
        if (mEnabled.loadMoreEnabled == enabled) {
            return;
        }
        mEnabled.loadMoreEnabled = enabled;
        if (mFooterResId != 0) {
            if (enabled) {
                notifyItemInserted(mAdapter.getItemCount());
            } else {
                notifyItemRemoved(mAdapter.getItemCount());
            }
        }
    }

    public void setFooterView(int layoutResId) {
        mFooterResId = layoutResId;
        notifyDataSetChanged();
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    private boolean hasFooter() {
        return mFooterResId != 0 && mEnabled.loadMoreEnabled;
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasFooter() && position == mAdapter.getItemCount()) {
            return TYPE_FOOTER;
        }
        return mAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View footer = LayoutInflater.from(parent.getContext()).inflate(mFooterResId, parent, false);
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            // the footer came into view: ask for the next page outside of the layout pass
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    if (mLoadMoreListener != null && mEnabled.loadMoreEnabled) {
                        mLoadMoreListener.onLoadMore(mEnabled);
                    }
                }
            });
            return;
        }
        mAdapter.onBindViewHolder(holder, position);
    }
}
