/*
 * Shows a weekly brisk-walking rank card for the current club: the top entries as three rows plus
 * the user's own avatar, name, rank and distance. loadData first sets the week label and the
 * cached user info, then requests the weekly person ranking. If it returns people, getMembersInfo
 * fetches their member details, attaches them to the entries, and only then draws the rows.
 * Loading runs on view creation, on both refresh calls and on a ClubSwitched event received
 * through EventBus. Every completion path of the two network callbacks ends with
 * onRefreshComplete. Tapping anywhere on the card opens the detail screen.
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
import com.elmetra.clubx.fragment.home.rank.detail.DetailTeamMemberWalkRankActivity;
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

public class CardTeamMemberWalkRankFragment extends BaseFrankFragment {

    /**
     * Holds one TeamMemberWalkRankItem per row. It is cleared before each redraw and padded to
     * three rows by checkRanks.
     */
    private LinearLayout rankLy;

    private TextView rankTv;
    private AvatarView avatarIv;
    private TextView nameTv;
    private TextView distanceTv;
    private TextView timeTv;

    public static CardTeamMemberWalkRankFragment newInstance() {
        return new CardTeamMemberWalkRankFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and unregistered in onDestroy, so
        // clubSwitched can arrive only between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team_member_walk_rank, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rankLy = (LinearLayout) view.findViewById(R.id.rank_list);
        rankTv = (TextView) view.findViewById(R.id.rank_tv);
        avatarIv = (AvatarView) view.findViewById(R.id.avatar_iv);
        nameTv = (TextView) view.findViewById(R.id.name_tv);
        distanceTv = (TextView) view.findViewById(R.id.distance_tv);
        timeTv = (TextView) view.findViewById(R.id.time_tv);
        // The click is set on the card's root view, so any tap on the card opens the detail
        // activity.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), DetailTeamMemberWalkRankActivity.class));
            }
        });
        // Each time the view is created, a fresh load starts, even if a previous request is still
        // pending.
        loadData();
    }

    @Override
    public void refresh(OnCardRefreshListener listener) {
        super.refresh(listener);
        loadData();
    }

    private void loadData() {
        final int club_id = UserAction.getInstance().getCurrentClubId();
        // Today's date as eight digits (year, month, day) is the period value for the weekly
        // request.
        final String period_value = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // The week is week-of-year in the default locale, shown with its week-based year.
        Calendar cal = Calendar.getInstance();
        int week = cal.get(Calendar.WEEK_OF_YEAR);
        int weekYear = cal.get(Calendar.YEAR);
        // WEEK_OF_YEAR can belong to the next or previous year near New Year. A December date in
        // week 1 is labelled with the following year, and a January date in week 51 or later with
        // the previous one.
        if (week == 1 && cal.get(Calendar.MONTH) == Calendar.DECEMBER) {
            weekYear++;
        } else if (week > 50 && cal.get(Calendar.MONTH) == Calendar.JANUARY) {
            weekYear--;
        }
        // The week number is padded to two digits, so week 3 prints as 03.
        timeTv.setText(String.format("%d年 %02d周", weekYear, week));
        // Avatar and name come from the locally cached member, before any network reply arrives.
        showMyInfo();
        new RankModel().getRankPersonList(club_id, 0, Period.WEEKLY, period_value, 0, 3, 2, new DataCallback<RankPersonRep>() {
            @Override
            public void onSuccess(RankPersonRep rep) {
                super.onSuccess(rep);
                // A null context means the fragment is detached. The views are left alone, but the
                // refresh is still completed.
                if (getContext() == null) {
                    onRefreshComplete();
                    return;
                }
                // With no ranked people, all three rows become placeholders and the user is shown
                // as unranked with distance 0.
                if (rep.persons == null || rep.persons.size() == 0) {
                    rankLy.removeAllViews();
                    checkRanks();
                    rankTv.setText("未入围");
                    distanceTv.setText("0");
                    onRefreshComplete();
                } else {
                    // Rows are drawn only after the second request, so member names are already
                    // attached.
                    getMembersInfo(club_id, rep);
                }
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                onRefreshComplete();
            }
        });
    }

    private void getMembersInfo(int club_id, final RankPersonRep rep) {
        // Ids of the listed people come first. The current user's id is appended, and is sent
        // twice if that user is also in the list.
        List<String> user_ids = new ArrayList<>();
        for (RankPerson person : rep.persons) {
            user_ids.add(person.getUser().getId());
        }
        if (rep.current != null) {
            user_ids.add(rep.current.getUser().getId());
        }
        new ClubModel().getMembersInfo(club_id, user_ids, new DataCallback<Members>() {
            @Override
            public void onSuccess(Members detail) {
                super.onSuccess(detail);
                if (getContext() == null) {
                    onRefreshComplete();
                    return;
                }
                // Each returned member is attached to the first listed person with the same user
                // id. Members with no match are ignored, and rep.current is never given a member
                // here.
                List<MemberBean> members = detail.members;
                List<RankPerson> datas = rep.persons;
                if (members != null) {
                    for (MemberBean member : members) {
                        for (RankPerson p : datas) {
                            if (p.getUser().getId().equals(member.getUser_id())) {
                                p.setMember(member);
                                break;
                            }
                        }
                    }
                }
                // Clearing first keeps repeated loads from stacking rows.
                rankLy.removeAllViews();
                for (RankPerson p : rep.persons) {
                    TeamMemberWalkRankItem walkRankItem = new TeamMemberWalkRankItem(getContext());
                    walkRankItem.setData(p);
                    rankLy.addView(walkRankItem);
                }
                // Pads short lists: with two people, one placeholder with rank 3 is added.
                checkRanks();
                if (rep.current != null) {
                    RankPerson person = rep.current;
                    rankTv.setText(person.getRank() + "");
                    // The user's own distance is shown through CUtil.mToKm. A missing current
                    // entry falls back to the unranked text and 0.
                    distanceTv.setText(CUtil.mToKm(person.getDistance()));
                } else {
                    rankTv.setText("未入围");
                    distanceTv.setText("0");
                }
                onRefreshComplete();
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                onRefreshComplete();
            }
        });
    }

    private void showMyInfo() {
        MemberBean memberBean = UserAction.getInstance().getClubMemberInfo();
        if (memberBean != null) {
            avatarIv.setUser(memberBean.getUser());
            nameTv.setText(memberBean.getName());
        }
    }

    /**
     * Adds 3 − count placeholder rows, ranked from count + 1 upward, named "--" and with distance
     * -1. For example, one existing row gets placeholders ranked 2 and 3, and three or more rows
     * get none.
     */
    private void checkRanks() {
        int count = rankLy.getChildCount();
        if (count < 3) {
            int rank = count + 1;
            for (int i = 0; i < 3 - count; i++) {
                TeamMemberWalkRankItem walkRankItem = new TeamMemberWalkRankItem(getContext());
                RankPerson person = new RankPerson();
                person.setRank(rank);
                MemberBean bean = new MemberBean();
                bean.setName("--");
                person.setMember(bean);
                person.setDistance(-1);
                walkRankItem.setData(person);
                rankLy.addView(walkRankItem);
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
        // The no-argument refresh reloads only when refreshGPSRank reports true.
        boolean isRefreshed = refreshGPSRank();
        if (isRefreshed) {
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clubSwitched(ClubSwitched switchedOut) {
        // Rows from the previous club are removed at once instead of staying visible until the new
        // reply arrives.
        rankLy.removeAllViews();
        loadData();
    }
}
