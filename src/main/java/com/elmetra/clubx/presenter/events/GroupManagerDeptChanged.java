/*
 * Wraps one DepartmentBean passed to the constructor. The field is public and not final, so
 * receivers read it directly and any holder of the object can replace it.
 */
package com.elmetra.clubx.presenter.events;

import com.elmetra.clubx.base.entity.DepartmentBean;

/**
 * title : 部门名变更之后eventBus通知部门信息界面
 * package : com.elmetra.clubx.presenter.events
 * description :
 */

public class GroupManagerDeptChanged {

    public DepartmentBean departmentBean;

    public GroupManagerDeptChanged(DepartmentBean departmentBean) {
        this.departmentBean = departmentBean;
    }
}
