/*
 * Callbacks a settings screen gets after user, logout and do-not-disturb calls.
 */
package com.elmetra.clubx.model.ioption;

import com.elmetra.clubx.model.bean.User;
import com.elmetra.clubx.presenter.iview.IBaseView;

public interface ISettingView extends IBaseView{
    void updateUser(User user);
    void onLogoutSuccess();
    void dndFailure();
    void updateDndlayout(boolean enabled);
}
