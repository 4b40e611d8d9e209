/*
 * Fetches one page of the weekly club ranking for the view's club and passes it, with its period
 * value, to the view. Failures reach the view through onError.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.RankModel;
import com.elmetra.clubx.base.network.model.enums.Period;
import com.elmetra.clubx.base.rep.RankClubRep;
import com.elmetra.clubx.presenter.iview.IClubRankView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ClubRankFragmentPresenter {
    private IClubRankView iView;
    private RankModel rankModel;

    public ClubRankFragmentPresenter(IClubRankView iClubRankView){
        iView = iClubRankView;
        rankModel = new RankModel();
    }

    public void getClubRankList(){
        // Today's date is formatted as a four-digit year followed by a two-digit month and day,
        // with no separators, using the device clock and default time zone. It is sent as the
        // reference time for the weekly period.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String time = sdf.format(new Date());
        rankModel.getClubRank(iView.getClubId(), Period.WEEKLY, time, iView.getPageSize(), iView.getOffset(), new DataCallback<RankClubRep>(){
            @Override
            public void onSuccess(RankClubRep rankClubList){
                super.onSuccess(rankClubList);
                // The period value shown comes from the response, not from the time that was sent.
                iView.updateUI(rankClubList,rankClubList.getPeriod_value());
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                iView.onError();
            }

        });
    }
}
