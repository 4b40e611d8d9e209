/*
 * View contract that supplies a club id, department id, offset and limit. It receives a member
 * list and a department list together in one refreshUI call, so the two always arrive at once. It
 * declares its own loading dialog methods.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.MemberBean;

import java.util.List;

/**
 * title :   加载俱乐部成员view
 * package : com.elmetra.clubx.presenter.iview
 * description :
 */

public interface IMoveMemberView {

    void refreshUI(List<MemberBean> members, List<DepartmentBean> departments);

    void showLoadingDialog();

    void closeLoadingDialog();

    int getLimit();

    int getDeptId();

    int getOffset();

    int getClubId();
}
