/*
 * Has the same inputs and outcome callbacks as IMemberRankFragmentView. Here updateUI takes a
 * MembersParaiseNumRep, and there are no loading dialog or praise methods.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.network.model.enums.Period;
import com.elmetra.clubx.base.rep.MembersParaiseNumRep;

public interface IMemberRankPraiseView {

    void updateUI(MembersParaiseNumRep data, int pageNum);

    void showEmptyView();

    void noMore();

    void onError();

    int getClubId();

    int getDeptId();

    Period getPeriod();

    String getPeriodValue();

    int getPageNum();

    int getPageSize();
}
