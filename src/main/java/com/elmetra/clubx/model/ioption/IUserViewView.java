/*
 * Screen contract for one member's profile. Callers read the member id and bean from it and push
 * back rank, department info and loading-dialog state.
 */
package com.elmetra.clubx.model.ioption;

import com.elmetra.clubx.model.bean.DepartmentBean;
import com.elmetra.clubx.model.bean.MemberBean;
import com.elmetra.clubx.model.response.RankMyRep;

public interface IUserViewView {
    void refreshPersonRank(RankMyRep rankMyRep);
    MemberBean getMemberBean();
    String getMemberId();
    void refreshDeptInfo(DepartmentBean departmentBean);
    void closeLoadingDialog();
    void showLoadingDialog();
    void setMemberBean(MemberBean memberBean);
    void showMemberInfo(MemberBean memberBean);
}
