/*
 * Screen contract for picking departments and members: the implementer supplies the club id, show
 * mode, department id and paging offset and limit, and receives both lists together in
 * refreshView.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.biz.club.DeptAndMembersSelectorActivity;

import java.util.List;

public interface ISelectorView {
    int getClubId();

    DeptAndMembersSelectorActivity.SHOWMODE getShowMode();

    int getDeptId ();

    int getOffset();

    int getLimit();

    void refreshView(List<DepartmentBean> depts, List<MemberBean> members);

    void showLoadingDialog();

    void closeLoadingDialog();

}
