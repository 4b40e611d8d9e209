/*
 * View contract that supplies a MemberBean on request and inherits the loading and lifecycle hooks
 * from IBaseView.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.MemberBean;

public interface IAddDepartmentView extends IBaseView{

    MemberBean addNextMember();
}
