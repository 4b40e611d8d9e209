/*
 * Requests a page of department rankings for the view's club, using the level, period, limit and
 * offset the view supplies. It passes either the result or a failure signal to the view, and shows
 * no loading dialog.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.RankModel;
import com.elmetra.clubx.base.rep.DepartmentsRank;
import com.elmetra.clubx.presenter.iview.ITeamDeptRankView;

public class ClubTeamDeptRankPresenter {
    private ITeamDeptRankView iView;
    private RankModel rankModel;

    public ClubTeamDeptRankPresenter(ITeamDeptRankView iClubRankView){
        iView = iClubRankView;
        rankModel = new RankModel();
    }

    public void getTeamDeptRankList(){
        // All arguments except the final literal are read from the view on each call, so the view
        // controls paging through getLimit and getOffset.
        rankModel.getTeamDeptRankList(iView.getClubId(), iView.getLevel(), iView.getPeriod(), iView.getLimit(),iView.getOffset(), 0, new DataCallback<DepartmentsRank>(){
            @Override
            public void onSuccess(DepartmentsRank departmentsRank){
                super.onSuccess(departmentsRank);
                iView.updateUI(departmentsRank);
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                iView.onError();
            }

        });
    }
}
