/*
 * Extends IBaseView for switching clubs: it supplies the current and new club, and is told of
 * other clubs, a finished switch, or no clubs.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.ClubBean;

import java.util.List;

public interface ISwitchView extends IBaseView {

    void updateMyClub();

    void updateOtherClub(List<ClubBean> others);

    void switchedClub();

    void noClubs();

    ClubBean getNewClub();

    ClubBean getCurrentClub();

}
