/*
 * View contract for a member ranking list. The view supplies club, department, period, period
 * value and paging inputs. The caller answers with updateUI, showEmptyView, noMore or onError.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.network.model.enums.Period;
import com.elmetra.clubx.base.rep.RankPersonRep;

/**
 * title : 人员排行界面
 * package : com.elmetra.clubx.presenter.iview
 * description :
 */

public interface IMemberRankFragmentView {

    /**
     * The page number arrives with the RankPersonRep, so the view knows which page the data fills.
     */
    void updateUI(RankPersonRep personRep, int pageNum);

    void showEmptyView();

    void noMore();

    void onError();

    int getClubId();

    int getDeptId();

    Period getPeriod();

    String getPeriodValue();

    int getPageNum();

    int getPageSize();

    void showLoadingDialog();

    void closeLoadingDialog();

    /**
     * getPraiseMember and praiseSuccess form a separate exchange from the ranking list callbacks.
     */
    MemberBean getPraiseMember();

    void praiseSuccess();
}
