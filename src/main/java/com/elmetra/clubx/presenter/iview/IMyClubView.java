/*
 * View contract that supplies a MemberBean and the current ClubBean. It receives several refresh
 * callbacks, including one for leaving the club, and inherits the IBaseView hooks.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.MemberBean;

/**
 * title :    火花中间tab界面view
 * package : com.elmetra.clubx.presenter.iview
 * description :
 */

public interface IMyClubView extends IBaseView{

    MemberBean getMemberBean();

    void updateUI(MemberBean memberBean);

    void teamChatUpdated();

    ClubBean getCurrentClub();

    void teamPKUpdated();

    void refreshManagerInfo();

    void onLeavedClub();
}
