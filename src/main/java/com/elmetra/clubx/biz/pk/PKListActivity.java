package com.elmetra.clubx.biz.pk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.PKAdapter;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.base.entity.PKBean;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.presenter.PKListPresenter;
import com.elmetra.clubx.presenter.events.OnPKBeanChangedEvent;
import com.elmetra.clubx.presenter.iview.IPKListView;
import com.elmetra.clubx.uicore.widget.listview.PtrRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * PK列表: the club's PKs ("全部", GET pks) or the user's own ("我的", GET pk/my; opened there with
 * "my"=true), 10 a page. Rows open the PK; the hearts vote for one side. PKs created, answered or
 * voted elsewhere come back through OnPKBeanChangedEvent (mode 1 new, mode 0 changed).
 */
public class PKListActivity extends BaseActivity implements IPKListView, View.OnClickListener {

    private static final int PAGE_SIZE = 10;

    private PtrRecyclerView mRefreshLayout;
    private TextView allTab, myTab, emptyTv;
    private PKAdapter mAdapter;
    private List<PKBean> mList = new ArrayList<>();
    private PKListPresenter mPresenter;
    private boolean isMy;
    /**
     * Offset of the next page; 0 asks for the first page again.
     */
    private int offset = 0;
    private int votePKId;
    private String voteUserId;
    private int voteIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pk_list);
        setToolbarTitle(R.string.pk_list_title);
        isMy = getIntent().getBooleanExtra("my", false);
        mPresenter = new PKListPresenter(this);
        EventBus.getDefault().register(this);

        allTab = (TextView) findViewById(R.id.all_pks_tv);
        myTab = (TextView) findViewById(R.id.my_pks_tv);
        emptyTv = (TextView) findViewById(R.id.empty_tv);
        allTab.setOnClickListener(this);
        myTab.setOnClickListener(this);
        findViewById(R.id.create_pk_btn).setOnClickListener(this);

        mRefreshLayout = (PtrRecyclerView) findViewById(R.id.pk_refresh_layout);
        mAdapter = new PKAdapter(this, mList);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(int index) {
                Intent intent = new Intent(PKListActivity.this, PKViewActivity.class);
                intent.putExtra("bean", mList.get(index));
                startActivity(intent);
            }
        });
        mAdapter.setVoteClickListener(new PKAdapter.VoteClickListener() {
            @Override
            public void vote(int pkId, String vote, int index) {
                votePKId = pkId;
                voteUserId = vote;
                voteIndex = index;
                mPresenter.vote();
            }
        });
        mRefreshLayout.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(new PtrRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new PtrRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                load();
            }
        });
        updateTabs();
        mRefreshLayout.setRefreshing(true);
        reload();
    }

    private void reload() {
        offset = 0;
        load();
    }

    private void load() {
        if (isMy) {
            mPresenter.getMyPKs();
        } else {
            mPresenter.getPKList();
        }
    }

    private void updateTabs() {
        allTab.setSelected(!isMy);
        myTab.setSelected(isMy);
        allTab.setTextColor(getResources().getColor(isMy ? R.color.club_base_text_color999 : R.color.club_base_app_blue_color));
        myTab.setTextColor(getResources().getColor(isMy ? R.color.club_base_app_blue_color : R.color.club_base_text_color999));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.all_pks_tv || v.getId() == R.id.my_pks_tv) {
            boolean my = v.getId() == R.id.my_pks_tv;
            if (my != isMy) {
                isMy = my;
                updateTabs();
                mList.clear();
                mAdapter.notifyDataSetChanged();
                mRefreshLayout.setRefreshing(true);
                reload();
            }
        } else if (v.getId() == R.id.create_pk_btn) {
            Intent intent = new Intent(this, CreatePKActivity.class);
            intent.putExtra("source", "PK列表");
            startActivity(intent);
        }
    }

    @Override
    public void refreshView(List<PKBean> pkList) {
        if (offset == 0) {
            mList.clear();
        }
        offset += PAGE_SIZE;
        mList.addAll(pkList);
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.setRefreshing(false);
        updateLoadMoreEnable(pkList.size() >= PAGE_SIZE);
        emptyTv.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateLoadMoreEnable(boolean canLoadMore) {
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setEnableLoadMore(canLoadMore);
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public int getPageSize() {
        return PAGE_SIZE;
    }

    @Override
    public PKBean getPKBean() {
        return mList.get(voteIndex);
    }

    @Override
    public int getVotePKId() {
        return votePKId;
    }

    @Override
    public String getVoteUserId() {
        return voteUserId;
    }

    @Override
    public void voteComplete(PKBean pkBean, String votedUser) {
        pkBean.setVoted(votedUser);
        if (votedUser.equals(pkBean.getPer_user().getId())) {
            pkBean.setPer_praise_num(pkBean.getPer_praise_num() + 1);
        } else {
            pkBean.setKer_praise_num(pkBean.getKer_praise_num() + 1);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * mode 1: a new PK, shown first; mode 0: a PK that changed, replaced where it is listed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPKBeanChanged(OnPKBeanChangedEvent event) {
        PKBean changed = event.mPKBean;
        if (changed == null) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getId() == changed.getId()) {
                mList.set(i, changed);
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
        if (event.mode == 1) {
            mList.add(0, changed);
            if (offset > 0) {
                offset++;
            }
            mAdapter.notifyDataSetChanged();
            emptyTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
