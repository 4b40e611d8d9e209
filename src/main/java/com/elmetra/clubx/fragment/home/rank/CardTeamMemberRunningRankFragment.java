/*
 * Shows a home card with this week's team running ranking, plus the viewer's own rank and
 * distance. loadData labels the card with the week number and asks RankModel for the weekly
 * ranking starting from today's date. getMembersInfo then fetches member profiles for the ranked
 * users and the viewer, attaches them to the ranked entries, and rebuilds the rows, which
 * checkRanks pads to three. The fragment stays registered with EventBus from onCreate to
 * onDestroy, so a club switch clears the rows and reloads. Tapping the card opens the detailed
 * running ranking.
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
import com.elmetra.clubx.fragment.home.rank.detail.DetailTeamMemberRunningRankActivity;
import com.elmetra.clubx.fragment.home.rank.item.TeamMemberWalkRankItem;
import com.elmetra.clubx.presenter.events.ClubSwitched;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.widget.AvatarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardTeamMemberRunningRankFragment extends BaseFrankFragment {

    /**
     * Holds the ranked rows; its child count drives how many placeholders checkRanks adds.
     */
    private LinearLayout rankLy;
    private TextView rankTv;
    private AvatarView avatarIv;
    private TextView nameTv;
    /**
     * Bound to the layout view with id praise_tv, but it displays the viewer's distance.
     */
    private TextView distanceTv;
    private TextView timeTv;


    public static CardTeamMemberRunningRankFragment newInstance() {
        return new CardTeamMemberRunningRankFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so clubSwitched is reachable for the whole
        // fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team_member_running_rank, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rankLy = ((LinearLayout) view.findViewById(R.id.rank_list));
        rankTv = (TextView) view.findViewById(R.id.rank_tv);
        avatarIv = (AvatarView) view.findViewById(R.id.avatar_iv);
        nameTv = (TextView) view.findViewById(R.id.name_tv);
        distanceTv = (TextView) view.findViewById(R.id.praise_tv);
        timeTv = (TextView) view.findViewById(R.id.time_tv);
        // The whole card root opens the running detail screen.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), DetailTeamMemberRunningRankActivity.class));
            }
        });
        // Loading starts after all views are bound, because loadData writes the week label and
        // header at once.
        loadData();
    }

    @Override
    public void refresh(OnCardRefreshListener refreshListener) {
        // Pull-to-refresh always reloads; onRefreshComplete later signals the listener.
        super.refresh(refreshListener);
        loadData();
    }

    private void loadData() {
        // Unlike the other cards, no positive-id check is made here, so the request is sent with
        // whatever id is current.
        final int club_id = UserAction.getInstance().getCurrentClubId();
        String start_date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        Calendar calendar = Calendar.getInstance();
        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        int weekYear = calendar.get(Calendar.YEAR);
        // WEEK_OF_YEAR can belong to the neighbouring year. A late-December day counted as week 1
        // gets year Y+1, and an early-January day counted as week 51 or later gets year Y-1. The
        // label then shows the week's own year.
        if (week == 1 && calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
            weekYear++;
        } else if (week > 50 && calendar.get(Calendar.MONTH) == Calendar.JANUARY) {
            weekYear--;
        }
        // The week is zero-padded to two digits, so week 7 shows as "07" and week 12 as "12".
        timeTv.setText(weekYear + "年 " + String.format("%02d", week) + "周");
        // The name and avatar are filled before the request, so they appear even if it fails.
        showMyInfo();
        new RankModel().getRankPersonList(club_id, 0, Period.WEEKLY, start_date, 0, 3, 1, new
                DataCallback<RankPersonRep>() {
                    @Override
                    public void onSuccess(RankPersonRep rankPersonMemberRep) {
                        super.onSuccess(rankPersonMemberRep);
                        // A detached fragment still completes the refresh but leaves the views
                        // untouched.
                        if (getContext() == null) {
                            onRefreshComplete();
                            return;
                        }
                        // An empty ranking gets three placeholder rows and no member lookup. The
                        // header shows the viewer as not ranked.
                        if (rankPersonMemberRep.persons == null || rankPersonMemberRep.persons.size() == 0) {
                            rankLy.removeAllViews();
                            checkRanks();
                            rankTv.setText("未入围");
                            distanceTv.setText("0");
                            onRefreshComplete();
                            return;
                        }
                        // A non-empty ranking needs member profiles, so a second request follows
                        // before rows are drawn.
                        getMembersInfo(club_id, rankPersonMemberRep);
                    }

                    @Override
                    public void onFailure(com.elmetra.clubx.base.entity.Error e) {
                        super.onFailure(e);
                        // On failure, the existing rows and header remain unchanged.
                        onRefreshComplete();
                    }
                    
                });
    }

    /**
     * The ids of every ranked user, and the viewer's id when a current entry exists, are sent in
     * one request. A viewer who is also ranked is listed twice.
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
                // Here a detached fragment returns without calling onRefreshComplete.
                if (getContext() == null) {
                    return;
                }
                List<MemberBean> membersBeanList = datas.members;
                List<RankPerson> data = rankPersonRep.persons;
                if (membersBeanList != null) {
                    // Each returned member is attached to the first ranked entry with a matching
                    // user id. Members with no match are dropped, and the current entry never
                    // receives one.
                    for (MemberBean memberBean : membersBeanList) {
                        for (RankPerson rankPerson : data) {
                            if (rankPerson.getUser().getId().equals(memberBean.getUser_id())) {
                                rankPerson.setMember(memberBean);
                                break;
                            }
                        }
                    }
                }
                // Rows are rebuilt from scratch, so reloading never duplicates them.
                rankLy.removeAllViews();
                for (RankPerson rankPerson : rankPersonRep.persons) {
                    TeamMemberWalkRankItem item = new TeamMemberWalkRankItem(getContext());
                    item.setData(rankPerson);
                    rankLy.addView(item);
                }
                checkRanks();
                if (rankPersonRep.current != null) {
                    RankPerson topPerson = rankPersonRep.current;
                    rankTv.setText(topPerson.getRank() + "");
                    // The viewer's distance is formatted through CUtil.mToKm, while the not-ranked
                    // case below writes a plain "0".
                    distanceTv.setText(CUtil.mToKm(topPerson.getDistance()));
                } else {
                    rankTv.setText("未入围");
                    distanceTv.setText("0");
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
        // This comes from local storage, not the network; when it is null, the earlier name and
        // avatar remain.
        MemberBean myRankPerson = UserAction.getInstance().getClubMemberInfo();
        if (myRankPerson != null) {
            avatarIv.setUser(myRankPerson.getUser());
            nameTv.setText(myRankPerson.getName());
        }
    }

    /**
     * Tops the list up to three rows. For example, with no real rows, rank starts at 1 and
     * placeholders 1, 2 and 3 are added.
     */
    private void checkRanks() {
        int childCount = rankLy.getChildCount();
        if (childCount < 3) {
            int rank = childCount + 1;
            for (int i = 0; i < 3 - childCount; i++) {
                TeamMemberWalkRankItem item = new TeamMemberWalkRankItem(getContext());
                RankPerson rankPerson = new RankPerson();
                rankPerson.setRank(rank);
                // A placeholder holds only a rank and a distance of -1, with no user.
                rankPerson.setDistance(-1);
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
        // This reload happens only when refreshGPSRank in the base class returns true.
        if (refreshGPSRank()) {
            loadData();
        }
    }

    /**
     * Main-thread delivery is needed because the rows are edited. Clearing first keeps the old
     * club's rows from showing during the reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clubSwitched(ClubSwitched clubSwitched) {
        rankLy.removeAllViews();
        loadData();
    }
}
