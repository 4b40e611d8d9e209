/*
 * View contract that supplies a User and receives two separate completion callbacks, one for info
 * and one for the avatar. It declares its own loading dialog methods.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.User;

/**
 * title : 完善用户信息界面
 * package : com.elmetra.clubx.presenter.iview
 * description :
 */

public interface IPerfectUserInfoView {

    void infoComplete();
    void avatarComplete();

    User getUserBean();

    void showLoadingDialog();
    void closeLoadingDialog();
}
