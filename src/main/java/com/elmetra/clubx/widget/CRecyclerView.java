/*
 * A RecyclerView with a vertical linear layout that wraps its adapter in RecyclerAdapter to show a
 * progress footer and report load-more requests. setXAdapter installs the wrapper with loading
 * off, and setEnableLoadMore switches it. When the wrapper asks for more, the request goes to the
 * OnLoadMoreListener set here.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.elmetra.clubx.R;
import com.github.nukc.recycleradapter.RecyclerAdapter;

public class CRecyclerView extends RecyclerView {
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerAdapter mRecyclerAdapter;
    private int limit;
    private boolean isLoading = false; // 正在加载
    private boolean isLoadMoreEnable = true;// 可以记载更多
    private OnLoadMoreListener mLoadMoreListener;

    public CRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public CRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }


    private void init(Context context) {
        mLinearLayoutManager = new LinearLayoutManager(context);
        setLayoutManager(mLinearLayoutManager);
    }

    // 设置监听器

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mLoadMoreListener = onLoadMoreListener;
    }

    // 设置适配器
    public void setXAdapter(RecyclerView.Adapter adater) {
        // Each call builds a new wrapper, and load-more starts disabled each time.
        mRecyclerAdapter = new RecyclerAdapter(adater);
        setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.setLoadMoreEnabled(false);
        mRecyclerAdapter.setFooterView(R.layout.custom_bottom_progressbar);
        mRecyclerAdapter.setLoadMoreListener(mOnLoadMoreListener);
    }

    /**
     * Forwards only when a listener is set and loading is enabled on the wrapper.
     */
    private RecyclerAdapter.OnLoadMoreListener mOnLoadMoreListener = new RecyclerAdapter.OnLoadMoreListener() {
        @Override
        public void onLoadMore(RecyclerAdapter.Enabled enabled) {
            if (mLoadMoreListener != null && enabled.getLoadMoreEnabled()) {
                mLoadMoreListener.onLoadMore();
            }
        }
    };

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // The cast accepts only LinearLayoutManager or its subclasses; another manager throws
        // ClassCastException.
        mLinearLayoutManager = (LinearLayoutManager) layout;
        super.setLayoutManager(layout);
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        // Needs setXAdapter first, because before that the wrapper is null.
        mRecyclerAdapter.setLoadMoreEnabled(enableLoadMore);
    }


    public interface OnLoadMoreListener {
        void onLoadMore();
    }


}
