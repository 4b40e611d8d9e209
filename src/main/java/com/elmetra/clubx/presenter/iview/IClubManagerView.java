/*
 * View contract that exposes a ClubBean and asks the view to redraw its switch through
 * updateSwitch. It does not extend IBaseView, so it declares its own loading dialog methods.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.ClubBean;

/**
 * title :
 * package : com.elmetra.clubx.presenter.iview
 * description :  获取俱乐部信息相关
 */

public interface IClubManagerView {

    ClubBean getClubBean();

    void updateSwitch();

    void showLoadingDialog();
    void closeLoadingDialog();
}
