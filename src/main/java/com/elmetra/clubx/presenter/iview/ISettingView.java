/*
 * Extends IBaseView with callbacks for the loaded user, logout success, and the dnd switch state
 * or its failure.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.User;

public interface ISettingView extends IBaseView {

    void updateUser(User user);

    void onLogoutSuccess();

    void updateDndlayout(boolean onOff);

    void dndFailure();
}
