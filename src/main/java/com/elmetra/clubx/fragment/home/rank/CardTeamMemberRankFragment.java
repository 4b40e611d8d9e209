/*
 * Shows a home card with today's team step ranking for the current club, plus the viewer's own
 * rank and step count. loadData asks RankModel for the daily ranking, keyed by today's date, and
 * getMembersInfo then fetches member profiles for the ranked users and the viewer. Those profiles
 * are attached to the ranked entries before the rows are rebuilt, and checkRanks pads the list to
 * three rows. The fragment is registered with EventBus from onCreate to onDestroy, so a club
 * switch clears the rows and reloads. Tapping the card opens the detailed step ranking.
 */
package com.elmetra.clubx.fragment.home.rank;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.Members;
import com.elmetra.clubx.base.entity.RankPerson;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.base.network.model.RankModel;
import com.elmetra.clubx.base.network.model.enums.Period;
import com.elmetra.clubx.base.rep.RankPersonRep;
import com.elmetra.clubx.fragment.home.rank.detail.DetailTeamMemberRankActivity;
import com.elmetra.clubx.fragment.home.rank.item.TeamMemberRankItem;
import com.elmetra.clubx.presenter.events.ClubSwitched;
import com.elmetra.clubx.widget.AvatarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 团队成员排行
 */
public class CardTeamMemberRankFragment extends BaseFrankFragment {

    /**
     * Holds the ranked rows; checkRanks counts its children to decide how many placeholders to
     * add.
     */
    private LinearLayout rankLy;
    /**
     * The header shows the viewer: rank and steps come from the response's current entry, avatar
     * and name from local member info, and time from today's date.
     */
    private TextView rankTv;
    private AvatarView avatarIv;
    private TextView nameTv;
    private TextView stepTv;
    private TextView timeTv;


    public static CardTeamMemberRankFragment newInstance() {
        return new CardTeamMemberRankFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unregistered in onDestroy; between the two calls, clubSwitched receives events even when
        // no view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team_member_rank, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rankLy = ((LinearLayout) view.findViewById(R.id.rank_list));
        rankTv = (TextView) view.findViewById(R.id.rank_tv);
        avatarIv = (AvatarView) view.findViewById(R.id.avatar_iv);
        nameTv = (TextView) view.findViewById(R.id.name_tv);
        stepTv = (TextView) view.findViewById(R.id.step_tv);
        timeTv = (TextView) view.findViewById(R.id.time_tv);
        // The entire card root opens the detail screen.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), DetailTeamMemberRankActivity.class));
            }
        });
        // Loading waits until all view fields are bound, because loadData writes to them.
        loadData();
    }

    @Override
    public void refresh(OnCardRefreshListener refreshListener) {
        super.refresh(refreshListener);
        loadData();
    }

    private void loadData() {
        // The club id is captured once and reused for the members request.
        final int club_id = UserAction.getInstance().getCurrentClubId();
        // With no current club, no request is made and the refresh completes immediately.
        if (club_id > 0) {
            // Today's date is sent in compact digit form as the period value for the daily
            // ranking, while timeTv shows a separate, readable form of the same date.
            String period_value = new SimpleDateFormat("yyyyMMdd").format(new Date());
            timeTv.setText(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()));
            // The name and avatar are set before the request, so they show even when it fails.
            showMyInfo();
            new RankModel().getRankPersonList(club_id, 0, Period.DAILY, period_value, 0, 3, 0, new
                    DataCallback<RankPersonRep>() {
                        @Override
                        public void onSuccess(RankPersonRep rankPersonMemberRep) {
                            super.onSuccess(rankPersonMemberRep);
                            // If the fragment is detached, the refresh still completes but no
                            // views are touched. The club id is not compared here.
                            if (getContext() == null) {
                                onRefreshComplete();
                                return;
                            }
                            // If the ranking is empty, the list is replaced by placeholders and no
                            // member lookup runs. The header then shows the viewer as not ranked.
                            if (rankPersonMemberRep.persons == null || rankPersonMemberRep.persons.size() == 0) {
                                rankLy.removeAllViews();
                                checkRanks();
                                rankTv.setText("未入围");
                                stepTv.setText("0");
                                onRefreshComplete();
                                return;
                            }
                            // A non-empty ranking triggers a second request for member profiles
                            // before rows are drawn.
                            getMembersInfo(club_id, rankPersonMemberRep);
                        }

                        @Override
                        public void onFailure(com.elmetra.clubx.base.entity.Error e) {
                            super.onFailure(e);
                            // On failure, rows and header keep whatever the last successful load
                            // showed.
                            onRefreshComplete();
                        }

                    });
        } else {
            onRefreshComplete();
        }
    }

    /**
     * The ids of all ranked users, plus the viewer's id when there is a current entry, go out in
     * one request. A ranked viewer is listed twice.
     */
    private void getMembersInfo(final int club_id, final RankPersonRep rankPersonRep) {
        List<String> user_ids = new ArrayList<>();
        for (RankPerson rankPerson : rankPersonRep.persons) {
            user_ids.add(rankPerson.getUser().getId());
        }
        if (rankPersonRep.current != null) {
            user_ids.add(rankPersonRep.current.getUser().getId());
        }
        new ClubModel().getMembersInfo(club_id, user_ids, new DataCallback<Members>() {
            @Override
            public void onSuccess(Members datas) {
                super.onSuccess(datas);
                List<MemberBean> membersBeanList = datas.members;
                List<RankPerson> data = rankPersonRep.persons;
                // Each returned member is attached to the first ranked person with the same user
                // id. This happens before the detached check below, so it runs even when the views
                // are gone. Unmatched members, and the current entry, get nothing.
                if (membersBeanList != null) {
                    for (MemberBean memberBean : membersBeanList) {
                        for (RankPerson rankPerson : data) {
                            if (rankPerson.getUser().getId().equals(memberBean.getUser_id())) {
                                rankPerson.setMember(memberBean);
                                break;
                            }
                        }
                    }
                }
                if (getContext() == null) {
                    onRefreshComplete();
                    return;
                }
                // The rows are cleared before rebuilding, so each load replaces the previous list
                // instead of appending to it.
                rankLy.removeAllViews();
                for (RankPerson rankPerson : rankPersonRep.persons) {
                    TeamMemberRankItem item = new TeamMemberRankItem(getContext());
                    item.setData(rankPerson);
                    rankLy.addView(item);
                }
                checkRanks();
                // The viewer's current entry supplies rank and steps; without it, the header shows
                // not ranked and zero.
                if (rankPersonRep.current != null) {
                    RankPerson topPerson = rankPersonRep.current;
                    rankTv.setText(topPerson.getRank() + "");
                    stepTv.setText(topPerson.getSteps() + "");
                } else {
                    rankTv.setText("未入围");
                    stepTv.setText("0");
                }
                onRefreshComplete();
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error e) {
                super.onFailure(e);
                onRefreshComplete();
            }

        });
    }

    private void showMyInfo() {
        // This reads locally stored member info. If it is null, the avatar and name keep their
        // earlier values.
        MemberBean myRankPerson = UserAction.getInstance().getClubMemberInfo();
        if (myRankPerson != null) {
            avatarIv.setUser(myRankPerson.getUser());
            nameTv.setText(myRankPerson.getName());
        }
    }

    /**
     * Fills the list up to three rows. For example, with two real rows, rank starts at 3 and one
     * placeholder is added. A list of three or more is left alone.
     */
    private void checkRanks() {
        int childCount = rankLy.getChildCount();
        if (childCount < 3) {
            int rank = childCount + 1;
            for (int i = 0; i < 3 - childCount; i++) {
                TeamMemberRankItem item = new TeamMemberRankItem(getContext());
                RankPerson rankPerson = new RankPerson();
                rankPerson.setRank(rank);
                // A placeholder has only a rank and a step count of -1, with no user set.
                rankPerson.setSteps(-1);
                item.setData(rankPerson);
                rankLy.addView(item);
                rank++;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refresh() {
        super.refresh();
        if (refreshStepRank()) {
            loadData();
        }
    }

    /**
     * Runs on the main thread because it edits views. Clearing first hides the previous club's
     * rows while the new request is pending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clubSwitched(ClubSwitched clubSwitched) {
        rankLy.removeAllViews();
        loadData();
    }
}
