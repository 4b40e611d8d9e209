/*
 * Shows the signed-in user's collected posts in a pull-to-refresh list that loads more pages as
 * the user scrolls. Every request goes through SportsBarCollectionPresenter with a start offset,
 * an end offset and the current user's id. The presenter answers through updateUIData, which
 * either replaces or extends the shared data list that the adapter displays. The pages counter and
 * the isLoadMore flag carry paging state from each request to its result.
 */
package com.elmetra.clubx.biz.sportsbar;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.SportsBarListAdapter;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Article;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.presenter.SportsBarCollectionPresenter;
import com.elmetra.clubx.presenter.iview.ISportsBarCollectionView;
import com.elmetra.clubx.uicore.StatusDarkUtil;
import com.elmetra.clubx.uicore.widget.listview.PtrRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * (运动吧，问答，资讯等)帖子收藏页
 */
public class SportsBarCollectionActivity extends BaseActivity implements ISportsBarCollectionView, PtrRecyclerView.OnLoadMoreListener, PtrRecyclerView.OnRefreshListener{
    /**
     * Zero-based index of the next page to fetch. It goes up by one after each non-null result, so
     * it also counts the pages loaded since the last refresh.
     */
    private int pages = 0;
    private List<Article> data;
    private SportsBarListAdapter adapter;
    private PtrRecyclerView recyclerView;
    private SportsBarCollectionPresenter presenter;
    /**
     * Page size used for both offsets. A result with at least this many items keeps load-more
     * enabled.
     */
    private final int limit = 20;
    /**
     * Set just before each request so that updateUIData knows whether to append the result (true)
     * or replace the list (false).
     */
    private boolean isLoadMore;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sportsbar_collection);
        setToolbarTitle("我的收藏");
        StatusDarkUtil.setDarkModel(this);
        recyclerView = (PtrRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setEnableLoadMore(true);
        data = new ArrayList<>();
        adapter = new SportsBarListAdapter(this, data);
        presenter = new SportsBarCollectionPresenter(this, getLifeCycle());
        //初始化时延迟一段时间再请求列表数据
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.initListData(pages * limit, (pages + 1) * limit, UserAction.getInstance().getCurrentUserInfo().getId());
            }
        }, 1000);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        // Resetting pages here means this refresh asks for 0 to 20, and its result sets pages to
        // 1, so the next load-more asks for 20 to 40.
        pages = 0;
        presenter.initListData(pages, (pages + 1) * limit, UserAction.getInstance().getCurrentUserInfo().getId());
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // Offsets follow from the pages already loaded. For example, with pages at 2 the request
        // is 40 to 60.
        presenter.initListData(pages * limit, (pages + 1) * limit, UserAction.getInstance().getCurrentUserInfo().getId());
    }

    @Override
    public void updateUIData(List<Article> newData) {
        recyclerView.setRefreshing(false);
        // A null result turns off load-more and leaves pages unchanged, then only switches between
        // the empty layout and the list, based on what is already loaded.
        if (newData == null) {
            recyclerView.setEnableLoadMore(false);
            recyclerView.setRefreshing(false);
            adapter.notifyDataSetChanged();
            if (data.isEmpty()) {
                findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                findViewById(R.id.empty_layout).setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            if (!isLoadMore) {
                data.clear();
            }
            // For example, 20 items keeps paging on, while 7 items is taken as the last page.
            if (newData.size() >= limit) {
                recyclerView.setEnableLoadMore(true);
            } else {
                recyclerView.setEnableLoadMore(false);
            }
            pages++;
            data.addAll(newData);
            if (data.isEmpty()) {
                findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.empty_layout).setVisibility(View.GONE);
            }
            // The collection list has no search term, so keyword highlighting is cleared before
            // redraw.
            adapter.setKeyword(null);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
