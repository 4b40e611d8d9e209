/*
 * View contract that supplies the inputs for one PK: a StakeBean, a MemberBean from getKerUser,
 * start and end times as longs, and a club id. createSuccess receives a PKBean.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.PKBean;
import com.elmetra.clubx.base.entity.StakeBean;

public interface ICreatePKView {


    void createSuccess(PKBean pkBean);

    StakeBean getStake();

    MemberBean getKerUser();

    long getStartTime();

    long getEndTime();

    int getClubId();

    /**
     * Takes an Android string resource id rather than a ready String.
     */
    void showMessage(int resId);

    void showLoadingDialog();

    void closeLoadingDialog();
}
