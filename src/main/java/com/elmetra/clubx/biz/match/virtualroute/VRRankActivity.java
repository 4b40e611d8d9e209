/*
 * Shows the overall ranking of a virtual-route game. The game, member and team come from the
 * launching intent and are handed, with a VRRankPresenter and the list view, to VRRankUtil, which
 * loads and shows the rows. getGameId, getLimit, getOffset and getMilestoneId supply the query for
 * each page. The callbacks onMember, onTeam and onLoadFailed end the refresh or load-more state,
 * and the first two also move offset forward by the number of rows received. A refresh sets offset
 * back to zero, while load-more keeps it, so the pages follow on from each other.
 */
package com.elmetra.clubx.biz.match.virtualroute;

import android.os.Bundle;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.VRGame;
import com.elmetra.clubx.base.entity.VrGameMember;
import com.elmetra.clubx.base.entity.VrGameMemberList;
import com.elmetra.clubx.base.entity.VrGameTeam;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.match.virtualroute.utils.VRRankUtil;
import com.elmetra.clubx.presenter.VRRankPresenter;
import com.elmetra.clubx.presenter.iview.IVRRankView;
import com.elmetra.clubx.uicore.widget.listview.PtrRecyclerView;

import java.util.List;

public class VRRankActivity extends BaseActivity implements IVRRankView, PtrRecyclerView.OnLoadMoreListener, PtrRecyclerView.OnRefreshListener {
    private VRGame mVrGame;


    /**
     * Page size for each request. A reply with exactly this many rows is taken to mean more may
     * follow; a shorter reply turns load-more off.
     */
    private int limit = 20;
    /**
     * Number of rows received so far, sent as the start of the next page. onRefresh sets it to 0
     * and the member and team callbacks add to it.
     */
    private int offset = 0;

    private PtrRecyclerView recyclerView;

    private VRRankPresenter mPresenter;
    private VrGameTeam mVrGameTeam;
    private VrGameMember mVrGameMember;

    private VRRankUtil rankUtil;
    /**
     * True while a load-more request is pending, so that onRefresh does not set offset back under
     * it. Each result callback clears it.
     */
    private boolean isLoadingMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vrrank);
        setToolbarTitle("总排行");
        init();
    }

    private void init() {
        // The caller must put "game", "member" and "team" extras in the intent; getGameId reads
        // mVrGame on every request.
        mVrGame = (VRGame) getIntent().getParcelableExtra("game");
        mVrGameMember = (VrGameMember) getIntent().getParcelableExtra("member");
        mVrGameTeam = (VrGameTeam) getIntent().getParcelableExtra("team");
        mPresenter = new VRRankPresenter(this);

        recyclerView = (PtrRecyclerView) findViewById(R.id.recycler_view);

        rankUtil = new VRRankUtil(this, mVrGame, mVrGameMember, mVrGameTeam, mPresenter, recyclerView);
        rankUtil.init();
    }

    @Override
    public int getGameId() {
        return mVrGame.getId();
    }

    @Override
    public int getLimit() {
        return limit;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public int getMilestoneId() {
        // The overall ranking asks with milestone 0, whereas VRSiteRankActivity sends the chosen
        // site's milestone id.
        return 0;
    }

    @Override
    public void onMember(List<VrGameMemberList> members) {
        rankUtil.onMember(members);
        // Example: with limit 20, a first page of 20 rows takes offset from 0 to 20, and a next
        // page of 7 takes it to 27.
        offset += members.size();
        recyclerView.setRefreshing(false);
        // Using the example above, 20 == 20 keeps load-more on, and 7 turns it off.
        recyclerView.setEnableLoadMore(members.size() == limit);
        isLoadingMore = false;
    }

    @Override
    public void onTeam(List<VrGameTeam> teams) {
        rankUtil.onTeam(teams);
        offset += teams.size();
        recyclerView.setRefreshing(false);
        recyclerView.setEnableLoadMore(teams.size() == limit);
        isLoadingMore = false;
    }

    @Override
    public void onLoadFailed() {
        // offset and load-more are left as they were, so the next load-more asks for the same page
        // again.
        recyclerView.setRefreshing(false);
        isLoadingMore = false;
    }

    @Override
    public void onRefresh() {
        // While a load-more is pending the refresh does nothing, so offset keeps the value that
        // request was made with.
        if (!isLoadingMore) {
            offset = 0;
            rankUtil.loadData();
        }
    }

    @Override
    public void onLoadMore() {
        // The flag is set before the request starts; this screen does not check for a refresh
        // already running.
        isLoadingMore = true;
        rankUtil.loadData();
    }
}
