/*
 * Loads the user's own daily rank in the view's club for the period value the view supplies, and
 * gives it to the view. A loading dialog covers the request.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.RankModel;
import com.elmetra.clubx.base.network.model.enums.Period;
import com.elmetra.clubx.base.rep.RankMyRep;
import com.elmetra.clubx.presenter.iview.IClubRankShareView;

public class ClubRankSharePresenter extends BasePresenter{

    private IClubRankShareView mView;
    private RankModel mRankModel;

    public ClubRankSharePresenter(IClubRankShareView iClubRankView){
        mView = iClubRankView;
        mRankModel = new RankModel();
    }

    public void getMyRank(){
        mView.showLoadingDialog();
        // The period is passed as its getVal value, and the period value comes from the view
        // rather than from today's date.
        mRankModel.getMyRank(mView.getClubId(), Period.DAILY.getVal(), mView.getPeriodValue(), new DataCallback<RankMyRep>(){
            @Override
            public void onSuccess(RankMyRep rankMyRep){
                super.onSuccess(rankMyRep);
                mView.closeLoadingDialog();
                mView.refreshUI(rankMyRep);
            }
            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                mView.closeLoadingDialog();
            }
        });
    }
}
