/*
 * Loads two lists for a GPS main screen, advertisements and the current club's matches, and hands
 * each to the view through a callback. Ad loading always reports back, with an empty list on
 * failure. Match loading reports back on success or failure, but only runs when a current club is
 * cached.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.CommonModel;
import com.elmetra.clubx.base.network.model.MatchModel;
import com.elmetra.clubx.base.rep.AdRep;
import com.elmetra.clubx.base.rep.MatchRep;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.presenter.iview.IGPSMainView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GPSMainPresenter {

    private IGPSMainView iView;
    private CommonModel mCommonModel;

    public GPSMainPresenter(IGPSMainView iView) {
        this.iView = iView;
        mCommonModel=new CommonModel();
    }

    public void getAd() {
        // The club id comes from UserAction here, while getMyMatch reads the club from ClubCache.
        int club_id= UserAction.getInstance().getCurrentClubId();
        mCommonModel.getAds(club_id, "gps", new DataCallback<AdRep>() {

            @Override
            public void onSuccess(AdRep adRep) {
                super.onSuccess(adRep);
                iView.onAdLoaded(adRep.getAdvertisements());
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                // An empty list is passed on failure, so the view is still called once per
                // request.
                iView.onAdLoaded(new ArrayList<>());
            }
        });
    }

    public void getMyMatch() {
        ClubBean clubBean= ClubCache.init().getCurrentClub();
        // With no cached club nothing is requested, and onMatchLoaded is never called.
        if(clubBean!=null) {
            int club_id=clubBean.getId();
            HashMap<String, Object> param = new HashMap<>();
            param.put("processing_state", 2);
            param.put("relation_type", 2);
            // Offset 0 with limit 5 asks for the first page of at most five matches.
            param.put("offset", 0);
            // The type values go to getMyMatchList as a separate argument instead of inside the
            // parameter map.
            List<Integer> typeList = new ArrayList<>();
            typeList.add(2);
            typeList.add(3);
            param.put("club_id", club_id);
            param.put("limit", 5);


            // A new MatchModel is built on each call and given the view's lifecycle object.
            MatchModel mMatchModel = new MatchModel(iView.getLifeCycle());

            mMatchModel.getMyMatchList(param, typeList, new DataCallback<MatchRep>() {
                @Override
                public void onSuccess(MatchRep matchRep) {
                    super.onSuccess(matchRep);
                    iView.onMatchLoaded(matchRep.getMatches());
                }

                @Override
                public void onFailure(Error error) {
                    iView.onMatchLoaded(new ArrayList<>());
                }
            });
        }
    }
}
