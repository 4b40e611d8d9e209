/*
 * View contract that receives a list of DepartmentBean through updateUI and inherits the IBaseView
 * hooks.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.DepartmentBean;

import java.util.List;

public interface IMContact extends IBaseView {

    void updateUI(List<DepartmentBean> departments);
}
