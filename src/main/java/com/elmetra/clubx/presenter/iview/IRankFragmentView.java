/*
 * View side of RankFragmentPresenter. It supplies every query parameter: club, department, period
 * and its value, page start, page stop and page size. It also receives the loading, empty and
 * list-refresh calls.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.model.bean.RankHeaderBean;
import com.elmetra.clubx.model.bean.RankItemBean;
import com.elmetra.clubx.model.enums.Period;

import java.util.List;

public interface IRankFragmentView {
    public void showLoadingDialog();
    public void closeLoadingDialog();
    public void showEmpty();
    public void refreshMemberView(List<RankItemBean> rankItemBeanList,RankHeaderBean rankHeaderBean);
    public Period getPeriod();
    public String getPeriodValue();
    public int getDeptId();
    public int getClubId();
    public int getStart();
    public int getStop();
    public int getPageSize();
}
