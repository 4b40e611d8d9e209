/*
 * Builds one page of a walk ranking for a club department and period, and lets the view praise a
 * ranked member. A page comes from two chained asynchronous requests. The ranking request gives
 * ranked persons, and their user ids drive a member-details request. Each returned member is then
 * attached to the ranked person with the same user id before the view gets the whole response. A
 * null persons list shows the empty view on page 1 and a no-more signal on later pages.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.Members;
import com.elmetra.clubx.base.entity.RankPerson;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.base.network.model.RankModel;
import com.elmetra.clubx.base.network.model.enums.Period;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.rep.RankPersonRep;
import com.elmetra.clubx.presenter.iview.IMemberRankFragmentView;

import java.util.ArrayList;
import java.util.List;

public class MemberWalkRankFragmentPresenter {

    private IMemberRankFragmentView iView;
    private RankModel rankModel;

    public MemberWalkRankFragmentPresenter(IMemberRankFragmentView memberRankFragmentView) {
        iView = memberRankFragmentView;
        rankModel = new RankModel();
    }

    public void getPersonRank() {
        int club_id = iView.getClubId();
        int department_id = iView.getDeptId();
        Period period = iView.getPeriod();
        String period_value = iView.getPeriodValue();
        int pageNum = iView.getPageNum();
        int pageSize = iView.getPageSize();
        // start is 1-based and stop is the last position, not a count: page 3 with size 20 gives
        // start 41 and stop 60.
        final int offset = (iView.getPageNum() - 1) * pageSize;
        final int stop = offset + pageSize;
        final int start = offset + 1;

        // Sends 2 as the last argument, where the other ranking presenters send 0 and 1. praise
        // below sends the same 2.
        rankModel.getRankPersonList(club_id, department_id, period, period_value, start, stop, 2, new DataCallback<RankPersonRep>() {
            @Override
            public void onSuccess(RankPersonRep response) {
                super.onSuccess(response);
                // A non-null but empty list still takes this branch, and the details request then
                // runs with no user ids.
                if (response.persons != null) {  // 请求成功
                    List<String> userIds = new ArrayList<>();
                    for (RankPerson rankPerson : response.persons) {
                        userIds.add(rankPerson.getUser().getId());
                    }
                    getMembersInfo(userIds, response, pageNum);

                } else {
                    // start is 1 only on page 1, which separates an empty ranking from paging past
                    // the end.
                    if (start == 1) {  // 首次加载
                        iView.showEmptyView();
                    } else  // 翻页加载
                    {
                        iView.noMore();
                    }
                }
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                iView.onError();
            }
        });
    }

    private void getMembersInfo(List<String> userIds, final RankPersonRep rankPersonRep, final int pageNum) {
        final List<RankPerson> datas = new ArrayList<>();
        datas.addAll(rankPersonRep.persons);
        ClubModel clubModel = new ClubModel();
        clubModel.getMembersInfo(iView.getClubId(), userIds, new DataCallback<Members>() {
            @Override
            public void onSuccess(Members response) {
                super.onSuccess(response);
                List<MemberBean> membersBeanList = response.members;
                List<RankPerson> datas = rankPersonRep.persons;


                if (membersBeanList != null) {
                    for (MemberBean memberBean : membersBeanList) {
                        // Each returned member goes to the first ranked person with an equal user
                        // id, and the inner loop then stops. Ranked persons with no match keep
                        // what they had.
                        for (RankPerson rankPerson : datas) {
                            if (rankPerson.getUser().getId().equals(memberBean.getUser_id())) {
                                rankPerson.setMember(memberBean);
                                break;
                            }
                        }
                    }
                }
                // The loop changed the objects inside rankPersonRep.persons, so the view gets the
                // original response with members attached, plus the page number read when the
                // ranking request started.
                iView.updateUI(rankPersonRep, pageNum);
            }

            // A details failure reaches only the base handler. The view is neither updated nor
            // told of an error, unlike a failed ranking request.
            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
            }
        });
    }

    /**
     * Praises the member the view selected for the current period's value, with 2 as the last
     * argument. A failure only closes the loading dialog.
     */
    public void praise() {
        RankModel rankModel = new RankModel();
        rankModel.praise(iView.getClubId(), iView.getPeriod().getVal(), iView.getPraiseMember().getUser_id(), 2, new DataCallback<OKRep>() {
            @Override
            public void onSuccess(OKRep response) {
                super.onSuccess(response);
                iView.praiseSuccess();
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                iView.closeLoadingDialog();
            }
        });
    }
}
