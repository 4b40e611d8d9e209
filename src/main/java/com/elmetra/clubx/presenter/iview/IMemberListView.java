/*
 * View contract that supplies a club id, page number, page size, keyword and a separate search
 * page number. Results come back through refreshUI with an isSearch flag, and it declares its own
 * loading dialog methods.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.MemberBean;

import java.util.List;

/**
 * title : 部门成员列表页面view
 * package : com.elmetra.clubx.presenter.iview
 * description :
 */

public interface IMemberListView {

    void refreshUI(List<MemberBean> memberBeans, boolean isSearch);

    void showLoadingDialog();

    void closeLoadingDialog();

    int getClubId();

    int getPageNum();

    int getPageSize();

    String getKeyword();

    /**
     * A second page counter, kept apart from getPageNum.
     */
    int getSearchPageNum();


}
