/*
 * Fetches one page of a praise ranking for a club department and period, then fills in member
 * details for the ranked entries before the page goes to the view. The ranking request returns
 * ranked members with their praise counts. Their user ids feed a member-details request, and each
 * returned member is attached to the entry with the same user id. A null ranked list ends the
 * chain with an empty view on page 1 or a no-more signal later.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.Members;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.base.network.model.RankModel;
import com.elmetra.clubx.base.network.model.enums.Period;
import com.elmetra.clubx.base.rep.MemberParaiseNum;
import com.elmetra.clubx.base.rep.MembersParaiseNumRep;
import com.elmetra.clubx.presenter.iview.IMemberRankPraiseView;

import java.util.ArrayList;
import java.util.List;

public class MemberRankPraisePresenter {

    private IMemberRankPraiseView iView;
    private RankModel rankModel;

    public MemberRankPraisePresenter(IMemberRankPraiseView memberRankFragmentView) {
        iView = memberRankFragmentView;
        rankModel = new RankModel();
    }

    public void getPersonRank() {
        int club_id = iView.getClubId();
        int department_id = iView.getDeptId();
        Period period = iView.getPeriod();
        iView.getPeriodValue();
        int pageNum = iView.getPageNum();
        int pageSize = iView.getPageSize();
        // This request is paged by limit and offset rather than start and stop. For example, page
        // 3 with size 20 gives limit 20 and offset 40. start, which is 41 there, is used only to
        // spot the first page.
        final int offset = (pageNum - 1) * pageSize;
        final int limit = iView.getPageSize();
        final int start = offset + 1;

        rankModel.getRankPraiseList(club_id, department_id, period, limit, offset, new DataCallback<MembersParaiseNumRep>() {
            @Override
            public void onSuccess(MembersParaiseNumRep response) {
                super.onSuccess(response);
                // An empty but non-null list still goes on to the details request, with no user
                // ids.
                if (response.getRanked_members() != null) {  // 请求成功
                    List<String> userIds = new ArrayList<>();
                    for (MemberParaiseNum rankPerson : response.getRanked_members()) {
                        userIds.add(rankPerson.getUser().getId());
                    }
                    getMembersInfo(userIds, response, pageNum);

                } else {
                    // start equals 1 only on page 1, so an empty first page shows the empty view
                    // while later pages report no more.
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

    private void getMembersInfo(List<String> userIds, final MembersParaiseNumRep rankPersonRep, final int pageNum) {
        final List<MemberParaiseNum> datas = new ArrayList<>();
        datas.addAll(rankPersonRep.getRanked_members());
        ClubModel clubModel = new ClubModel();
        clubModel.getMembersInfo(iView.getClubId(), userIds, new DataCallback<Members>() {
            @Override
            public void onSuccess(Members response) {
                super.onSuccess(response);
                List<MemberBean> membersBeanList = response.members;
                List<MemberParaiseNum> datas = rankPersonRep.getRanked_members();


                if (membersBeanList != null) {
                    for (MemberBean memberBean : membersBeanList) {
                        // The first entry whose user id equals the member's gets the member, and
                        // the inner scan stops. Entries with no returned member stay as they were.
                        for (MemberParaiseNum rankPerson : datas) {
                            if (rankPerson.getUser().getId().equals(memberBean.getUser_id())) {
                                rankPerson.setMemberBean(memberBean);
                                break;
                            }
                        }
                    }
                }
                // updateUI gets the original response, whose entries now carry the members set
                // above. If the details request fails, updateUI is not called.
                iView.updateUI(rankPersonRep, pageNum);
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
            }
        });
    }
}
