/*
 * Screen contract for a manager list: it supplies the next RoleBean and the paging offset and
 * limit, receives members through refreshManagers, and has loading-dialog hooks.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.RoleBean;

import java.util.List;

/**
 * settings manager view interface
 */
public interface ISettingSUView {

    void refreshManagers(List<MemberBean> members);

    void onRefresh();

    RoleBean getNextRoleBean();

    int getOffset();

    int getLimit();

    void showLoadingDialog();

    void closeLoadingDialog();
}
