/*
 * View contract giving a period value string and a club id as inputs, and receiving a RankMyRep
 * through refreshUI.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.rep.RankMyRep;

public interface IClubRankShareView {

    String getPeriodValue();

    int getClubId();

    void refreshUI(RankMyRep myRep);

    void showLoadingDialog();

    void closeLoadingDialog();
}
