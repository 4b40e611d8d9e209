package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.User;

/**
 * title :   个人中心界面
 * package : com.elmetra.clubx.presenter.iview
 * description :
 */

public interface IInfoView extends IBaseView{

    /**
     * Receives the whole User object, so the view picks which fields to show.
     */
    void updateUI(User user);
}
