/*
 * View contract where the caller reads the club id, department id and isNeedCache from the view,
 * then delivers a DepartmentCache with a needCache flag through updateUI. It does not extend
 * IBaseView, so it declares its own loading dialog methods.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.DepartmentCache;

public interface IClubDeptSelectorView {

    void updateUI(DepartmentCache departmentCache, boolean needCache);

    void showLoadingDialog();

    void closeLoadingDialog();

    boolean isNeedCache();

    int getClubId();

    int getDeptId();
}
