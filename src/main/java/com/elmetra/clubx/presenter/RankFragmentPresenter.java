/*
 * Drives a rank list view in two network steps. getRankList asks RankModel for one page of ranked
 * persons, using the club, department, period, period value and page bounds read from the view,
 * and turns each person into a list item. getMembersInfo then asks ClubModel for those users'
 * names, fills them into the items and refreshes the view. Every parameter is read from the view
 * at call time, so the view must be ready before getRankList runs. The constructor also records
 * the current year and week of year.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.model.ClubModel;
import com.elmetra.clubx.model.DataCallback;
import com.elmetra.clubx.model.RankModel;
import com.elmetra.clubx.model.bean.Error;
import com.elmetra.clubx.model.bean.MemberBean;
import com.elmetra.clubx.model.bean.Members;
import com.elmetra.clubx.model.bean.RankHeaderBean;
import com.elmetra.clubx.model.bean.RankItemBean;
import com.elmetra.clubx.model.bean.RankPerson;
import com.elmetra.clubx.model.response.RankPersonRep;
import com.elmetra.clubx.presenter.iview.IRankFragmentView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 排行榜Fragment presenter
 */
@Deprecated
public class RankFragmentPresenter {

    private IRankFragmentView iRankFragmentView;
    private RankModel rankModel;

    /**
     * Year and week number of today's date, set once by the constructor through getCurrentWeek.
     */
    private int currentWeek;
    private int currentYear;
    private Calendar calendar;

    public RankFragmentPresenter(IRankFragmentView iRankFragmentView) {
        this.iRankFragmentView = iRankFragmentView;
        this.rankModel = new RankModel();
        getCurrentWeek();
    }

    private void getCurrentWeek(){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        calendar = Calendar.getInstance();
        // With 7 minimal days, week 1 is the first full week of the year. Days before it count as
        // the last week of the previous year, so in early January currentWeek can be 52 or 53
        // while currentYear is already the new year.
        calendar.setMinimalDaysInFirstWeek(7);
        try {
            // Formatting today's date and parsing it back as yyyy-MM-dd drops the time of day,
            // leaving the calendar at midnight. On a parse failure the error is only printed and
            // the current time is kept.
            calendar.setTime(format.parse(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE)));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        currentYear = calendar.get(Calendar.YEAR);
        currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
    }

    public void getRankList(){

        iRankFragmentView.showLoadingDialog();

        rankModel.getRankPersionList(iRankFragmentView.getClubId(),iRankFragmentView.getDeptId(),
                iRankFragmentView.getPeriod(),
                iRankFragmentView.getPeriodValue(),
                iRankFragmentView.getStart(),
                iRankFragmentView.getStop(),
                new DataCallback<RankPersonRep>() {
            @Override
            public void onSuccess(RankPersonRep rankPersonRep) {
                super.onSuccess(rankPersonRep);
                // The dialog closes here, before the name lookup; the view is refreshed only once
                // the second request succeeds.
                iRankFragmentView.closeLoadingDialog();
                List<RankItemBean> datas = new ArrayList<RankItemBean>();
                if (rankPersonRep.persons != null && !rankPersonRep.persons.isEmpty())
                {
                    // The rank reply carries no display names, so the user ids are collected for
                    // the second request.
                    List<String> userIds = new ArrayList<String>();
                    for (RankPerson rankPerson:rankPersonRep.persons)
                    {
                        userIds.add(rankPerson.getUser().getId());


                        RankItemBean rankTotalItemBean= RankItemBean.fromRankPerson(rankPerson);
                        datas.add(rankTotalItemBean);
                    }
                    // The header combines rankPersonRep.current with the first person of this
                    // page.
                    RankHeaderBean rankHeaderBean = RankHeaderBean.fromRankPerson(rankPersonRep.current, rankPersonRep.persons.get(0));
                    rankHeaderBean.setTotal(false);
                    getMembersInfo(userIds,datas,rankHeaderBean);
                }else if(iRankFragmentView.getStart() == 1 && iRankFragmentView.getStop() == iRankFragmentView.getPageSize()){
                    iRankFragmentView.showEmpty();
                }




            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                iRankFragmentView.closeLoadingDialog();
            }
        });
    }

    /**
     * Second step of getRankList: it fetches members for the given user ids, copies each name into
     * the matching item, then sets the header's top name from the first item and refreshes the
     * view. On failure the view is not refreshed, and the items built by getRankList are not
     * shown.
     */
    private void getMembersInfo(List<String> userIds,final List<RankItemBean> datas,final RankHeaderBean rankHeaderBean){

        ClubModel clubModel = new ClubModel();
        clubModel.getMembersInfo(iRankFragmentView.getClubId(), userIds, new DataCallback<Members>() {
            @Override
            public void onSuccess(Members members) {
                super.onSuccess(members);
                List<MemberBean> membersBeanList = members.members;
                if (membersBeanList != null)
                {
                    for (MemberBean memberBean:membersBeanList)
                        for(RankItemBean rankItemBean : datas){
                            // The break stops at the first item with the same user id, so if an id
                            // appears twice only its first item receives the name.
                            if (rankItemBean.getUser_id().equals(memberBean.getUser_id())){
                                rankItemBean.setName(memberBean.getName());
                                break;
                            }
                        }
                }
                // This runs after the names are filled in, so the header takes the first item's
                // name, or whatever that item already held if no member matched.
                rankHeaderBean.setTop_name(datas.get(0).getName());
                iRankFragmentView.refreshMemberView(datas, rankHeaderBean);
            }

            @Override
            public void onFailure(Error error) {

                super.onFailure(error);
            }
        });


    }

    public void getTotalRankList(){

        iRankFragmentView.showLoadingDialog();


    }


}
