/*
 * Supplies the club id, paging offset and limit, level and Period for a department ranking query,
 * then receives a DepartmentsRank or an error.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.network.model.enums.Period;
import com.elmetra.clubx.base.rep.DepartmentsRank;

public interface ITeamDeptRankView {

    int getClubId();

    int getOffset();

    int getLimit();

    int getLevel();

    Period getPeriod();

    void updateUI(DepartmentsRank rank);

    void onError();

}
