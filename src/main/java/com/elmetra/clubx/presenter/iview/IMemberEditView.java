/*
 * View contract for editing one member. getMemberInfo supplies the MemberBean, and updated or
 * deleted reports the result. It declares its own loading dialog methods.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.MemberBean;

/**
 * title :  成员信息编辑页view
 * package : com.elmetra.clubx.presenter.iview
 * description :
 */

public interface IMemberEditView {

    void updated(MemberBean memberBean);

    void showLoadingDialog();

    void closeLoadingDialog();

    MemberBean getMemberInfo();

    void deleted();
}
