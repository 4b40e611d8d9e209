/*
 * View contract supplying a club id, an offset and a page size, then receiving either a
 * RankClubRep with its period value or an onError call.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.rep.RankClubRep;

public interface IClubRankView {

    int getClubId();

    int getOffset();

    int getPageSize();

    void updateUI(RankClubRep clubRep, String periodValue);

    void onError();
}
