/*
 * Member profile screen contract: it supplies the member and club ids and holds a MemberBean
 * through its setter and getter. It receives member info, department info and a personal
 * RankMyRep, a noMember callback carrying a User, and loading-dialog hooks.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.rep.RankMyRep;

public interface IUserViewView {

    String getMemberId();

    int getClubId();

    void showMemberInfo(MemberBean bean);

    void refreshDeptInfo(DepartmentBean dept);

    void setMemberBean(MemberBean bean);

    MemberBean getMemberBean();

    void onDeptInfoLoaded(DepartmentBean departmentBean);

    void noMember(User user);

    void showLoadingDialog();

    void closeLoadingDialog();

    void refreshPersonRank(RankMyRep rep);
}
