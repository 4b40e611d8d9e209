/*
 * View side of CreateMatchMemberPresenter: loading dialog control, the department id to query, and
 * the receiver of the departments.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.model.bean.DepartmentBean;

import java.util.List;

public interface ICreateMatchMemberView {
    public void showLoadingDialog();
    public void closeLoadingDialog();
    public void refreshView(List<DepartmentBean> beanList);
    public int getDeptId();
}
