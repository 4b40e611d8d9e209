/*
 * View side of SettingDeptManagerPresenter, holding the selection state. getNextMember feeds the
 * add queue until it returns null, while getCancelMember and getRemoveMemberPosition name the
 * manager to drop.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.MemberBean;

/**
 * 设置部门主管
 */
public interface ISettingDeptManagerView {
    public void showLoadingDialog();
    public void closeLoadingDialog();
    public int getDeptId();
    public void addManager(MemberBean memberBean);
    public void removeManager(int position);
    public MemberBean getNextMember();
    public MemberBean getCancelMember();
    public int getRemoveMemberPosition();
}
