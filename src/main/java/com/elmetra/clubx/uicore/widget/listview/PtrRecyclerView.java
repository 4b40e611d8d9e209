/*
 * Builds a refreshable list by nesting a vertical RecyclerView inside a SwipeRefreshLayout inside
 * this frame. Load-more is driven by checkLoadMore, which runs on downward scrolls and, when
 * pull-to-refresh is disabled, once after each layout that follows setAdapter or a data change.
 * Those triggers are flagged through checkOnLayout by an adapter observer. isLoadingMore blocks
 * repeated load-more requests and is cleared by setEnableLoadMore, setRefreshing(false), or the
 * adapter reporting more items than it had when loading started. Callers must call setAdapter on
 * this view rather than on the inner RecyclerView, otherwise none of these counts are tracked.
 */
package com.elmetra.clubx.uicore.widget.listview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elmetra.clubx.uicore.R;

/**
 * 下拉刷新 + 上拉加载更多的列表: SwipeRefreshLayout 包着一个竖直的 RecyclerView.
 * 加载更多在滑到最后一行时触发, 直到调用方 setRefreshing(false)、再次 setEnableLoadMore 或列表多出行来才会再触发.
 * 不能下拉刷新的列表只靠加载更多取数据 (第一页也是): 换了适配器或数据变了之后排好版, 末尾 (或空列表) 可见就触发.
 */
public class PtrRecyclerView extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Off until the caller enables it, so no load-more is requested before the first
     * setEnableLoadMore(true).
     */
    private boolean enableLoadMore = false;
    private boolean isLoadingMore = false;
    /**
     * Item count at the moment load-more fired; only growth beyond it counts as the page having
     * arrived.
     */
    private int loadMoreFromCount;
    /**
     * Set by setAdapter and by data changes, and consumed by the next completed layout.
     */
    private boolean checkOnLayout;

    public PtrRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public PtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.club_base_app_blue_color));
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                // Only lists that cannot be pulled to refresh check after layout. The check is
                // posted so it runs after the layout pass, when the visible positions are current.
                if (checkOnLayout && !mSwipeRefreshLayout.isEnabled()) {
                    checkOnLayout = false;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            checkLoadMore();
                        }
                    });
                }
            }
        });
        mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh();
                } else {
                    // Without a listener the spinner is stopped at once, so it does not keep
                    // spinning.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolling can reach the end of the list, so upward scrolls skip
                // the check.
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    private void checkLoadMore() {
        // Also skipped while a pull-to-refresh is showing, so a refresh and a load-more never
        // start together.
        if (!enableLoadMore || isLoadingMore || mOnLoadMoreListener == null || mSwipeRefreshLayout.isRefreshing()) {
            return;
        }
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        LinearLayoutManager lm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (adapter == null) {
            return;
        }
        // With 20 items and row 19 visible, 19 >= 19 triggers. For an empty list the last visible
        // position is -1 and the count minus one is also -1, so the first page is requested as
        // well.
        if (lm.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
            isLoadingMore = true;
            // Remembers 20 in that example; the next page must raise the count above 20 to clear
            // the loading state.
            loadMoreFromCount = adapter.getItemCount();
            mOnLoadMoreListener.onLoadMore();
        }
    }

    public void setAdapter(final RecyclerView.Adapter adapter) {
        // Only full changes and insertions are observed; removals and range updates leave the
        // flags as they are.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // For example, a count going from 20 to 30 releases the gate, while a response
                // that adds nothing keeps it closed until setRefreshing(false) or
                // setEnableLoadMore.
                if (adapter.getItemCount() > loadMoreFromCount) {
                    isLoadingMore = false;
                }
                checkOnLayout = true;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }
        });
        mRecyclerView.setAdapter(adapter);
        // Makes the first layout after attaching check whether the empty or short list already
        // shows its end.
        checkOnLayout = true;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecyclerView.addOnScrollListener(listener);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mOnRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.mOnLoadMoreListener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
    }

    /**
     * 调用方在一页数据到达后设置: 还有下一页时为 true
     */
    public void setEnableLoadMore(boolean enable) {
        this.enableLoadMore = enable;
        // Clearing the gate here lets a new page be requested as soon as the end is visible again.
        this.isLoadingMore = false;
    }

    /**
     * 刷新/加载结束时调用方传 false
     */
    public void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
        if (!refreshing) {
            // Ending a refresh also ends any load-more in progress, so a failed page does not
            // block later requests.
            isLoadingMore = false;
        }
    }

    public boolean isRefreshing() {
        return mSwipeRefreshLayout.isRefreshing();
    }
}
