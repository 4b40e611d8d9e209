/*
 * View contract for a club form. It exposes isEdit together with setEditDatas and getEditBean for
 * the edit case, and getSaveClubBean and getAvatarPath as inputs. Results come back through
 * success, complete, switchClub and avatarUpdated, and it declares its own loading dialog methods.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.ClubBean;

public interface ICreateClubView {

    ClubBean getSaveClubBean();

    boolean isEdit();

    void setEditDatas(ClubBean clubBean);

    void avatarUpdated();

    void showLoadingDialog();

    void closeLoadingDialog();

    void success(ClubBean clubBean);

    /**
     * Unlike success, complete carries a boolean outcome flag along with the ClubBean.
     */
    void complete(boolean success, ClubBean clubBean);

    void switchClub(ClubBean clubBean);

    ClubBean getEditBean();

    String getAvatarPath();
}
