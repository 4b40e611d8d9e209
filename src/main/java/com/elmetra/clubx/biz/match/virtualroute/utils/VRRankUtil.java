/*
 * Builds the ranking screen of a virtual route game for VRRankActivity, in personal or team mode.
 * The constructor derives the mode from the game's team_type. init() creates the shared list,
 * builds a header and an adapter for that mode, then asks the presenter to load. onMember and
 * onTeam take a page of results: they replace the list when the activity's offset is 0, append
 * otherwise, and notify the adapter. Refresh is wired to the activity; load-more is turned off.
 */
package com.elmetra.clubx.biz.match.virtualroute.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.PtrAdapter;
import com.elmetra.clubx.adapter.VRRankMemberAdapter;
import com.elmetra.clubx.adapter.VRRankTeamAdapter;
import com.elmetra.clubx.adapter.listener.OnHeaderClickListener;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.base.entity.VRGame;
import com.elmetra.clubx.base.entity.VrGameMember;
import com.elmetra.clubx.base.entity.VrGameMemberList;
import com.elmetra.clubx.base.entity.VrGameTeam;
import com.elmetra.clubx.biz.match.TEAM_TYPE;
import com.elmetra.clubx.biz.match.virtualroute.VRDeptRankActivity;
import com.elmetra.clubx.biz.match.virtualroute.VRRankActivity;
import com.elmetra.clubx.biz.user.UserViewActivity;
import com.elmetra.clubx.presenter.VRRankPresenter;
import com.elmetra.clubx.uicore.widget.listview.PtrRecyclerView;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.widget.AvatarView;
import com.elmetra.clubx.widget.CImageView;
import com.elmetra.clubx.widget.VRSiteArrivedView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 虚拟赛道排行帮助类
 */

public class VRRankUtil {

    private VRRankActivity activity;
    private PtrRecyclerView recyclerView;
    private PtrAdapter ptrAdapter;
    private TEAM_TYPE type;
    private VrGameMember mVrGameMember;
    private VrGameTeam mVrGameTeam;
    private View headerView;
    /**
     * Raw list shared by reference with the adapter. It holds VrGameMemberList in personal mode
     * and VrGameTeam in team mode.
     */
    private List list;
    private VRGame mVrGame;
    private VRRankPresenter mPresenter;

    /**
     * Leaves the six-argument constructor as the only way to build an instance.
     */
    private VRRankUtil() {
    }

    public VRRankUtil(VRRankActivity activity, VRGame vrGame, VrGameMember vrGameMember, VrGameTeam vrGameTeam, VRRankPresenter presenter, PtrRecyclerView recyclerView) {
        this.activity = activity;
        this.mVrGame = vrGame;
        this.mVrGameMember = vrGameMember;
        this.mVrGameTeam = vrGameTeam;
        this.mPresenter = presenter;
        this.recyclerView = recyclerView;
        this.type = TEAM_TYPE.getTEAM_TYPE(mVrGame.getTeam_type());
    }

    public void init() {

        // Created before the header methods run, because each adapter is given this same instance.
        list = new ArrayList();

        // Any type other than PERSONAL_TYPE is treated as a team ranking.
        if (type == TEAM_TYPE.PERSONAL_TYPE) {
            initPersonHeader();
        } else {
            initTeamHeader();
        }
        loadData();
    }

    public void loadData() {
        if (type == TEAM_TYPE.PERSONAL_TYPE) {
            mPresenter.getMemberRank();
        } else {
            mPresenter.getTeamRank();
        }
    }

    public void onMember(List<VrGameMemberList> listData) {
        // Offset 0 marks a first page or a refresh, so old rows are dropped before adding.
        if (activity.getOffset() == 0) {
            list.clear();
        }
        list.addAll(listData);
        ptrAdapter.notifyDataSetChanged();
    }

    public void onTeam(List<VrGameTeam> listData) {
        if (activity.getOffset() == 0) {
            list.clear();
        }
        for (VrGameTeam team : listData) {
            // Each team's passed-station count is updated against this game before display.
            team.updatePassedCount(mVrGame);
        }
        list.addAll(listData);
        ptrAdapter.notifyDataSetChanged();
    }

    /**
     * 个人设置头部
     */
    private void initPersonHeader() {

        headerView = LayoutInflater.from(activity).inflate(R.layout.header_person_vr_rank, null);

        CImageView imageView = (CImageView) headerView.findViewById(R.id.img_iv);
        ImageLoadUtil.loadCommonImg(imageView, mVrGame.getTemplate().getRanking_cover().getUrl());

        // When the user has not joined, the own-rank row is hidden and mVrGameMember is never
        // read.
        if (!mVrGame.isJoined()) {//未参与

            headerView.findViewById(R.id.header_ly).setVisibility(View.GONE);

        } else {

            TextView rank_tv = (TextView) headerView.findViewById(R.id.rank_tv);
            AvatarView avatarView = (AvatarView) headerView.findViewById(R.id.avatar_iv);
            TextView nameTv = (TextView) headerView.findViewById(R.id.name_tv);
            TextView distance_tv = (TextView) headerView.findViewById(R.id.distance_tv);

            VRSiteArrivedView progressView = (VRSiteArrivedView) headerView.findViewById(R.id.progress_view);
            TextView arrived_tv = (TextView) headerView.findViewById(R.id.arrived_tv);

            rank_tv.setText(mVrGameMember.getRank() + "");
            avatarView.setUser(mVrGameMember.getUser());
            nameTv.setText(mVrGameMember.getUser().getName());
            progressView.set(mVrGameMember.getPassed_milestones_count(), mVrGame.getMilestones().size());

            arrived_tv.setText(mVrGameMember.getPassed_milestones_count() + "/" + mVrGame.getMilestones().size());

            // A member who passed every milestone, for example 5 of 5, sees the arrival time of
            // the latest milestone formatted as month/day hour:minute. Otherwise their total step
            // count is shown.
            if (mVrGameMember.getPassed_milestones_count() == mVrGame.getMilestones().size()) {
                distance_tv.setText(new SimpleDateFormat("MM月dd日 HH:mm").format(TimeUtil.getlongTimeFromRFC3339(mVrGameMember.getLatest_milestone().getArrived_time())));
            } else {
                distance_tv.setText(mVrGameMember.getTotal_data() + " 步");
            }


            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserViewActivity.start(activity, mVrGameMember.getUser().getId());
                }
            });
        }

        // The adapter receives the same list that onMember later fills.
        ptrAdapter = new VRRankMemberAdapter(list, activity, mVrGame);

        recyclerView.setAdapter(ptrAdapter);
        recyclerView.setEnableRefresh(true);
        // Load-more is disabled, although the activity is still registered as its listener.
        recyclerView.setEnableLoadMore(false);
        recyclerView.setOnRefreshListener(activity);
        recyclerView.setOnLoadMoreListener(activity);

        ptrAdapter.setHeaderView(headerView);
        ((VRRankMemberAdapter) ptrAdapter).setOnHeaderClickListener(new OnHeaderClickListener() {
            @Override
            public void onHeadClicked(int position) {
                // The clicked position indexes straight into list, cast to the personal-mode
                // element type.
                UserViewActivity.start(activity, ((VrGameMemberList) list.get(position)).getUser().getId());
            }
        });
    }

    /**
     * 团队设置头部
     */
    private void initTeamHeader() {

        headerView = LayoutInflater.from(activity).inflate(R.layout.header_team_vr_rank, null);

        CImageView imageView = (CImageView) headerView.findViewById(R.id.img_iv);
        ImageLoadUtil.loadCommonImg(imageView, mVrGame.getTemplate().getRanking_cover().getUrl());

        if (!mVrGame.isJoined()) {//如果未参与

            headerView.findViewById(R.id.header_ly).setVisibility(View.GONE);

        } else {

            TextView rankTv = (TextView) headerView.findViewById(R.id.rank_tv);
            TextView avgTv = (TextView) headerView.findViewById(R.id.avg_tv);
            TextView passedTv = (TextView) headerView.findViewById(R.id.passed_tv);
            TextView allTv = (TextView) headerView.findViewById(R.id.all_tv);
            TextView timeTv = (TextView) headerView.findViewById(R.id.time_tv);
            TextView titleTv = (TextView) headerView.findViewById(R.id.title_tv);
            LinearLayout passedLy = (LinearLayout) headerView.findViewById(R.id.passed_ly);

            // A team rank of 0 is shown as "--".
            rankTv.setText(mVrGameTeam.getRank() == 0 ? "--" : mVrGameTeam.getRank() + "");
            titleTv.setText("人均");
            avgTv.setText(mVrGameTeam.getAvg_data() + "");
            if (mVrGameTeam.getPassed_milestones_count(mVrGame) == mVrGame.getMilestones().size()) {//已经完成

                timeTv.setVisibility(View.VISIBLE);
                timeTv.setText(new SimpleDateFormat("MM月dd日 HH:mm").format(TimeUtil.getlongTimeFromRFC3339(mVrGameTeam.getLatest_milestone().getArrived_time())));
            } else {//未完成
                passedLy.setVisibility(View.VISIBLE);
                passedTv.setText(mVrGameTeam.getPassed_milestones_count() + "/");
                allTv.setText(mVrGame.getMilestones().size() + "");
            }

            headerView.findViewById(R.id.header_ly).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the department ranking with the user's own team id as both the viewed
                    // and the current team.
                    VRDeptRankActivity.start(activity, mVrGame, mVrGameTeam.getId(), mVrGameTeam.getId(), 0);
                }
            });
        }

        ptrAdapter = new VRRankTeamAdapter(list, activity, mVrGame);

        ptrAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                VrGameTeam vrGameTeam = (VrGameTeam) list.get(position);
                int team_id = vrGameTeam.getId();
                // mVrGameTeam can be null when the user has no team; 0 is passed as the current
                // team id then.
                int currentTeamId = mVrGameTeam != null ? mVrGameTeam.getId() : 0;

                VRDeptRankActivity.start(activity, mVrGame, team_id, currentTeamId, 0);
            }
        });

        recyclerView.setAdapter(ptrAdapter);
        recyclerView.setEnableRefresh(true);
        recyclerView.setEnableLoadMore(false);
        recyclerView.setOnRefreshListener(activity);
        recyclerView.setOnLoadMoreListener(activity);

        // The header is attached after the adapter is set on the recycler view, matching the
        // personal branch.
        ptrAdapter.setHeaderView(headerView);
    }
}
