/*
 * Shows the ranking at one site of a virtual-route game. It follows the same paging as the overall
 * ranking screen: VRSiteRankUtil loads and shows the rows, the getters supply game id, limit,
 * offset and the site's milestone id, and the member and team callbacks add to offset and end the
 * loading state. There are two differences. An error shows a toast and turns load-more off, and a
 * load-more is ignored while a refresh is running. onMemberInfo is only handed on to the util and
 * does not touch paging.
 */
package com.elmetra.clubx.biz.match.virtualroute;

import android.os.Bundle;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.VRGame;
import com.elmetra.clubx.base.entity.VrGameMember;
import com.elmetra.clubx.base.entity.VrGameMemberList;
import com.elmetra.clubx.base.entity.VrGameTeam;
import com.elmetra.clubx.base.entity.VrTemplatePointList;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.match.virtualroute.utils.VRSiteRankUtil;
import com.elmetra.clubx.presenter.VRSiteRankPresenter;
import com.elmetra.clubx.presenter.iview.IVRSiteRankView;
import com.elmetra.clubx.uicore.widget.listview.PtrRecyclerView;

import java.util.List;

public class VRSiteRankActivity extends BaseActivity implements IVRSiteRankView, PtrRecyclerView.OnLoadMoreListener, PtrRecyclerView.OnRefreshListener {

    private VRGame mVrGame;

    /**
     * Page size; a reply shorter than this turns load-more off.
     */
    private int limit = 20;
    /**
     * Rows received so far. onRefresh sets it to 0, and onMember and onTeam add to it.
     */
    private int offset = 0;

    private PtrRecyclerView recyclerView;

    private VRSiteRankPresenter mPresenter;
    /**
     * The tapped site from the "site" extra. getMilestoneId reads it, so the extra must be
     * present.
     */
    private VrTemplatePointList site;
    private VrGameTeam vrGameTeam;

    private VRSiteRankUtil siteRankUtil;
    /**
     * Set by onLoadMore and cleared by every result or error, so that a refresh does not set
     * offset back while a page is still on its way.
     */
    private boolean isLoadingMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vrsite_rank);
        setToolbarTitle("站点排名");
        init();
    }

    private void init() {
        mVrGame = (VRGame) getIntent().getParcelableExtra("game");
        site = (VrTemplatePointList) getIntent().getParcelableExtra("site");
        vrGameTeam = (VrGameTeam) getIntent().getParcelableExtra("team");
        mPresenter = new VRSiteRankPresenter(this);

        recyclerView = (PtrRecyclerView) findViewById(R.id.recycler_view);
        siteRankUtil = new VRSiteRankUtil(this, mVrGame, vrGameTeam, site, mPresenter, recyclerView);
        siteRankUtil.init();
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
        return site.getMilestone_id();
    }

    @Override
    public void onError(String msg) {
        ToastUtil.showToast(msg);
        recyclerView.setRefreshing(false);
        recyclerView.setEnableLoadMore(false);
        isLoadingMore = false;
    }

    @Override
    public void onRefresh() {
        // Refresh is ignored while a load-more is pending. Otherwise offset would drop to 0 and
        // then be pushed forward again by the reply that was already on its way.
        if (!isLoadingMore) {
            offset = 0;
            siteRankUtil.loadData();
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more is ignored during a refresh, because the refresh has just set offset to 0.
        if (!recyclerView.isRefreshing()) {
            isLoadingMore = true;
            siteRankUtil.loadData();
        }
    }

    @Override
    public void onMember(List<VrGameMemberList> members) {
        siteRankUtil.onMember(members);
        // Example: with limit 20, replies of 20 and then 13 rows take offset to 20 and then 33.
        offset += members.size();
        recyclerView.setRefreshing(false);
        // Load-more stays on only after a full page of exactly limit rows.
        recyclerView.setEnableLoadMore(members.size() == limit);
        isLoadingMore = false;
    }

    @Override
    public void onTeam(List<VrGameTeam> teams) {
        siteRankUtil.onTeam(teams);
        offset += teams.size();
        recyclerView.setRefreshing(false);
        recyclerView.setEnableLoadMore(teams.size() == limit);
        isLoadingMore = false;
    }

    @Override
    public void onMemberInfo(VrGameMember member) {
        siteRankUtil.onMemberInfo(member);
    }
}
