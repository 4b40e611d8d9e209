/*
 * View contract for one step of joining a club. The view supplies a ClubBean, the name, mobile and
 * email strings, and a department. The caller reports back through success, joinSwitched and two
 * message methods.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.DepartmentBean;

/**
 * title :   加入俱乐部流程第三步View
 * package : com.elmetra.clubx.presenter.iview
 * description :
 */

public interface IJoinStep3View {

    ClubBean getClubBean();

    void showLoadingDialog();

    void closeLoadingDialog();

    void success();

    String getRealName();

    String getMobile();

    String getEmail();

    void joinSwitched();

    /**
     * Takes an int message, while showMessage takes a ready String.
     */
    void showToast(int message);

    void showMessage(String message);

    /**
     * getAutoDeptId yields an id, and setAutoDeptBean lets the caller store a DepartmentBean on
     * the view.
     */
    int getAutoDeptId();

    DepartmentBean getDepartment();

    void setAutoDeptBean(DepartmentBean bean);
}
