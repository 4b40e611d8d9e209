/*
 * Fetches rankings for a club: person and club leaderboards by period, the user's own rank, and
 * another user's rank. Each method gets a fresh IRankService proxy from ServiceFactory and passes
 * the resulting Observable and DataCallback to setSubscribe from BaseModel.
 */
package com.elmetra.clubx.model;

import com.elmetra.clubx.http.ServiceFactory;
import com.elmetra.clubx.model.enums.Period;
import com.elmetra.clubx.model.ioption.IRankService;
import com.elmetra.clubx.model.response.RankClubRep;
import com.elmetra.clubx.model.response.RankMyRep;
import com.elmetra.clubx.model.response.RankPersonRep;

import rx.Observable;

public class RankModel extends BaseModel {
    public void getRankPersionList(int club_id, int dep_id, Period period, String start, int offset, int size, final DataCallback<RankPersonRep> dataCallback) {
        IRankService iRankService = ServiceFactory.provideClientApi(IRankService.class);
        // The Period enum is turned into its wire value with getVal, so period must not be null;
        // start, offset and size go through as given.
        Observable<RankPersonRep> rep = iRankService.getRankPersonList(club_id, dep_id, period.getVal(), start, offset, size);
        setSubscribe(rep, dataCallback);
    }

    public void getClubRank(int club_id, Period period, String start, int offset, int size, final DataCallback<RankClubRep> dataCallback) {
        IRankService iRankService = ServiceFactory.provideClientApi(IRankService.class);
        Observable<RankClubRep> rep = iRankService.getRankClubList(club_id, period.getVal(), start, offset, size);
        setSubscribe(rep, dataCallback);
    }

    /**
     * Unlike the list methods, the period is passed as a raw type string, so the caller must
     * supply the value the endpoint expects.
     */
    public void getMyRank(int club_id, String type, String start, final DataCallback<RankMyRep> dataCallback) {
        IRankService iRankService = ServiceFactory.provideClientApi(IRankService.class);
        Observable<RankMyRep> rep = iRankService.getMyRank(club_id, type, start);
        setSubscribe(rep, dataCallback);
    }

    public void getRankPerson(String uid, int club_id, String type, String start, final DataCallback<RankMyRep> dataCallback) {
        IRankService iRankService = ServiceFactory.provideClientApi(IRankService.class);
        Observable<RankMyRep> rep = iRankService.getRankPerson(uid,club_id, type, start);
        setSubscribe(rep, dataCallback);
    }


}
