package com.elmetra.clubx.biz.match;

import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.MatchAdapter;
import com.elmetra.clubx.base.entity.Advertisement;
import com.elmetra.clubx.base.entity.Match;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.presenter.MatchPresenter;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.CreateMatchEvent;
import com.elmetra.clubx.presenter.events.MatchDeleteEvent;
import com.elmetra.clubx.presenter.events.MatchUpdateEvent;
import com.elmetra.clubx.presenter.iview.IMatchFragmentView;
import com.elmetra.clubx.uicore.widget.listview.PtrRecyclerView;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.widget.CommonDecoration;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的活动: the matches of the current club the user takes part in (GET match/my), 10 a page,
 * pull to refresh and load more. Rows open like the club list (MatchHolder).
 */
public class MyMatchListActivity extends BaseActivity implements IMatchFragmentView {

    private PtrRecyclerView mRefreshLayout;
    private TextView emptyTv;
    private MatchAdapter mAdapter;
    private List<Match> mList;
    private MatchPresenter mPresenter;
    /**
     * Next page to request; 0 for a refresh, advanced after every list response.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_match_list);
        setToolbarTitle(R.string.my_match_title);

        mPresenter = new MatchPresenter(this);
        CEventBus.getDefault().register(this);

        mList = new ArrayList<>();
        emptyTv = (TextView) findViewById(R.id.empty_tv);
        mRefreshLayout = (PtrRecyclerView) findViewById(R.id.refresh_layout);
        mAdapter = new MatchAdapter(mList, this);
        mRefreshLayout.addItemDecoration(new CommonDecoration(this, OrientationHelper.VERTICAL, CUtil.dip2px(this, 7f), 0));
        mRefreshLayout.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(new PtrRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                mPresenter.getMyMatchList(page, false);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new PtrRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPresenter.getMyMatchList(page, true);
            }
        });

        mRefreshLayout.setRefreshing(true);
        mPresenter.getMyMatchList(page, false);
    }

    @Override
    public void updateMyMatch(List<Match> list, boolean isLoadMore) {
        if (!isLoadMore) {
            mList.clear();
        }
        // A full page of 10 may have more behind it.
        mRefreshLayout.setEnableLoadMore(list.size() >= 10);
        page++;
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.setRefreshing(false);
        emptyTv.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateClubMatch(List<Match> list, boolean isLoadMore) {

    }

    @Override
    public void updateAdList(List<Advertisement> list) {

    }

    @Override
    public ImageView getCreateMatchGuideView() {
        return null;
    }

    /**
     * No current club: nothing to list.
     */
    @Override
    public void showAlertView() {
        mList.clear();
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setRefreshing(false);
        emptyTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void hideLoadingView() {
        closeLoadingDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateMatch(CreateMatchEvent event) {
        page = 0;
        mPresenter.getMyMatchList(page, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelete(MatchDeleteEvent event) {
        for (Match bean : mList) {
            if (bean.getId() == event.getMatchId()) {
                mList.remove(bean);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
        emptyTv.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(MatchUpdateEvent event) {
        Match temp = event.getMatch();
        if (temp == null) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getId() == temp.getId()) {
                mList.set(i, temp);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        CEventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
