/*
 * Shows a home card with today's praise ranking for the current club, plus the viewer's own rank
 * and praise count. loadData requests the daily praise list, and getMembersInfo then fetches
 * member profiles for the ranked users and the viewer. It attaches those profiles to the ranked
 * entries and rebuilds the rows, and checkRanks pads the list to three rows. Registration with
 * EventBus between onCreate and onDestroy lets a club switch clear the rows and reload. Tapping
 * anywhere on the card opens the detailed praise ranking.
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
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.base.network.model.RankModel;
import com.elmetra.clubx.base.network.model.enums.Period;
import com.elmetra.clubx.base.rep.MemberParaiseNum;
import com.elmetra.clubx.base.rep.MembersParaiseNumRep;
import com.elmetra.clubx.fragment.home.rank.detail.DetailTeamMemberPraiseRankActivity;
import com.elmetra.clubx.fragment.home.rank.item.TeamMemberPraiseRankItem;
import com.elmetra.clubx.presenter.events.ClubSwitched;
import com.elmetra.clubx.widget.AvatarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardTeamMemberPraiseRankFragment extends BaseFrankFragment {

    /**
     * Holds the ranked rows; checkRanks uses its child count to decide how many placeholder rows
     * to add.
     */
    private LinearLayout rankLy;
    /**
     * The header views show the viewer: rank and praise count come from the response's current
     * entry, avatar and name from locally stored member info, and time from today's date.
     */
    private TextView rankTv;
    private AvatarView avatarIv;
    private TextView nameTv;
    private TextView praiseTv;
    private TextView timeTv;


    public static CardTeamMemberPraiseRankFragment newInstance() {
        return new CardTeamMemberPraiseRankFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so clubSwitched receives events for the
        // fragment's whole lifetime, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team_member_praise_rank, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rankLy = ((LinearLayout) view.findViewById(R.id.rank_list));
        rankTv = (TextView) view.findViewById(R.id.rank_tv);
        avatarIv = (AvatarView) view.findViewById(R.id.avatar_iv);
        nameTv = (TextView) view.findViewById(R.id.name_tv);
        praiseTv = (TextView) view.findViewById(R.id.praise_tv);
        timeTv = (TextView) view.findViewById(R.id.time_tv);
        // The whole card root is the click target, not just the list.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), DetailTeamMemberPraiseRankActivity.class));
            }
        });
        // Loading starts only after every view field is bound, because loadData and its callbacks
        // write to these views.
        loadData();
    }

    @Override
    public void refresh(OnCardRefreshListener refreshListener) {
        super.refresh(refreshListener);
        loadData();
    }

    private void loadData() {
        // The club id is captured so the callbacks can detect a switch made while a request was in
        // flight.
        final int club_id = UserAction.getInstance().getCurrentClubId();
        // A non-positive id means no current club. No request is made and the refresh is completed
        // at once.
        if (club_id > 0) {
            timeTv.setText(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()));
            // The name and avatar are filled before the network call, so they appear even if the
            // request fails.
            showMyInfo();
            new RankModel().getRankPraiseList(club_id, 0, Period.DAILY, 3, 0, new
                    DataCallback<MembersParaiseNumRep>() {
                        @Override
                        public void onSuccess(MembersParaiseNumRep rankPersonMemberRep) {
                            super.onSuccess(rankPersonMemberRep);
                            // The response is dropped if the fragment is detached or the current
                            // club changed since the request started. That return does not call
                            // onRefreshComplete.
                            if (getContext() == null || club_id != UserAction.getInstance().getCurrentClubId()) {
                                return;
                            }
                            // With no ranked entries, the member lookup is skipped. The list is
                            // replaced by three placeholder rows, and the header shows the viewer
                            // as not ranked.
                            if (rankPersonMemberRep.getRanked_members() == null || rankPersonMemberRep.getRanked_members().size() == 0) {
                                rankLy.removeAllViews();
                                checkRanks();
                                rankTv.setText("未入围");
                                praiseTv.setText("0");
                                onRefreshComplete();
                                return;
                            }
                            // A non-empty ranking needs a second request for member profiles
                            // before any row is drawn.
                            getMembersInfo(club_id, rankPersonMemberRep);
                        }

                        @Override
                        public void onFailure(com.elmetra.clubx.base.entity.Error e) {
                            super.onFailure(e);
                            // On failure, the rows and header from the previous load stay as they
                            // were.
                            onRefreshComplete();
                        }
                    });
        } else {
            onRefreshComplete();
        }
    }

    /**
     * The ids of every ranked user, plus the viewer's id when a current entry exists, go out in
     * one members request. If the viewer is also ranked, their id appears twice.
     */
    private void getMembersInfo(final int club_id, final MembersParaiseNumRep rankPersonRep) {
        List<String> user_ids = new ArrayList<>();
        for (MemberParaiseNum rankPerson : rankPersonRep.getRanked_members()) {
            user_ids.add(rankPerson.getUser().getId());
        }
        if (rankPersonRep.getCurrent() != null) {
            user_ids.add(rankPersonRep.getCurrent().getUser().getId());
        }
        new ClubModel().getMembersInfo(club_id, user_ids, new DataCallback<Members>() {
            @Override
            public void onSuccess(Members datas) {
                super.onSuccess(datas);
                // This is the same staleness check as in loadData, repeated because this second
                // request can also outlive a club switch.
                if (getContext() == null || club_id != UserAction.getInstance().getCurrentClubId()) {
                    return;
                }
                List<MemberBean> membersBeanList = datas.members;
                List<MemberParaiseNum> data = rankPersonRep.getRanked_members();
                if (membersBeanList != null) {
                    // Each returned member is attached to the first ranked entry with the same
                    // user id. Members with no matching entry, such as an unranked viewer, are
                    // ignored, and the current entry never gets a member.
                    for (MemberBean memberBean : membersBeanList) {
                        for (MemberParaiseNum rankPerson : data) {
                            if (rankPerson.getUser().getId().equals(memberBean.getUser_id())) {
                                rankPerson.setMemberBean(memberBean);
                                break;
                            }
                        }
                    }
                }
                // Rows are rebuilt from scratch, so repeated refreshes do not stack rows on top of
                // each other.
                rankLy.removeAllViews();
                for (MemberParaiseNum rankPerson : rankPersonRep.getRanked_members()) {
                    TeamMemberPraiseRankItem item = new TeamMemberPraiseRankItem(getContext());
                    item.setData(rankPerson);
                    rankLy.addView(item);
                }
                checkRanks();
                // The header rank and praise come from the viewer's current entry, despite the
                // variable name; without one, the viewer is shown as not ranked with zero praise.
                if (rankPersonRep.getCurrent() != null) {
                    MemberParaiseNum topPerson = rankPersonRep.getCurrent();
                    rankTv.setText(topPerson.getRank() + "");
                    praiseTv.setText(topPerson.getPraise_num() + "");
                } else {
                    rankTv.setText("未入围");
                    praiseTv.setText("0");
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
        // This reads locally stored member info, not the network. When it is null, the previous
        // avatar and name stay on screen.
        MemberBean myRankPerson = UserAction.getInstance().getClubMemberInfo();
        if (myRankPerson != null) {
            avatarIv.setUser(myRankPerson.getUser());
            nameTv.setText(myRankPerson.getName());
        }
    }

    /**
     * Pads the list to three rows. For example, with one real row the rank starts at 2 and the
     * loop runs twice, adding ranks 2 and 3. With three or more rows, nothing is added.
     */
    private void checkRanks() {
        int childCount = rankLy.getChildCount();
        if (childCount < 3) {
            int rank = childCount + 1;
            for (int i = 0; i < 3 - childCount; i++) {
                TeamMemberPraiseRankItem item = new TeamMemberPraiseRankItem(getContext());
                MemberParaiseNum rankPerson = new MemberParaiseNum();
                rankPerson.setRank(rank);
                // The placeholder carries only a rank and a praise count of -1, with no user
                // attached.
                rankPerson.setPraise_num(-1);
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
        if (refreshPraiseRank()) {
            loadData();
        }
    }

    /**
     * This is delivered on the main thread because it touches views. Clearing the rows first keeps
     * the old club's ranking from showing while the new one loads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clubSwitched(ClubSwitched clubSwitched) {
        rankLy.removeAllViews();
        loadData();
    }
}
