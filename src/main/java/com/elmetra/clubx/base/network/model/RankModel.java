/*
 * Builds ranking and praise requests for the club leaderboards. Each method obtains an
 * IRankService from ServiceFactory, passing along the caller's callback, and calls one service
 * method with its arguments. It then hands the resulting Observable and the same callback to the
 * inherited setSubscribe. The class holds no state of its own, so calls are independent and may be
 * made in any order. Methods that take a Period send period.getVal() rather than the enum, while
 * getMyRank, praise and getRankPerson take the period already as a String.
 */
package com.elmetra.clubx.base.network.model;

import com.elmetra.clubx.base.network.ServiceFactory;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.enums.Period;
import com.elmetra.clubx.base.network.model.ioption.IRankService;
import com.elmetra.clubx.base.rep.DepartmentsRank;
import com.elmetra.clubx.base.rep.MembersParaiseNumRep;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.rep.RankClubRep;
import com.elmetra.clubx.base.rep.RankMyRep;
import com.elmetra.clubx.base.rep.RankPersonRep;
import com.elmetra.clubx.base.req.RankPraiseReq;

import rx.Observable;

public class RankModel extends BaseModel {

    /**
     * Lists individual rankings for a club and department over one period. start and stop are
     * forwarded unchanged as the range bounds. A null period throws a NullPointerException at the
     * getVal() call before any request is made.
     */
    public void getRankPersonList(final int club_id,
                                  final int department_id,
                                  final Period period,
                                  final String period_value,
                                  final int start,
                                  final int stop,
                                  final int type,
                                  final DataCallback<RankPersonRep> callback) {
        final IRankService service = ServiceFactory.provideClientApi(IRankService.class, callback);
        Observable<RankPersonRep> observable = service.getRankPersonList(club_id, department_id, period.getVal(), period_value, start, stop, type);
        setSubscribe(observable, callback);
    }

    /**
     * Pages through club rankings with limit then offset, the same order both in this method's
     * parameters and in the service call.
     */
    public void getClubRank(final int club_id,
                            final Period period,
                            final String period_value,
                            final int limit, final int offset,
                            final DataCallback<RankClubRep> callback) {
        IRankService service = ServiceFactory.provideClientApi(IRankService.class, callback);
        Observable<RankClubRep> observable = service.
                getRankClubList(club_id, period.getVal(), period_value, limit, offset);
        setSubscribe(observable, callback);
    }

    /**
     * Unlike getRankPersonList, the period arrives as a raw String and is passed straight through,
     * so the caller must already hold the value the service expects.
     */
    public void getMyRank(final int club_id,
                          final String period,
                          final String period_value,
                          final DataCallback<RankMyRep> callback) {
        IRankService service = ServiceFactory.provideClientApi(IRankService.class, callback);
        Observable<RankMyRep> observable = service.getMyRank(club_id, period, period_value);
        setSubscribe(observable, callback);
    }

    public void praise(final int club_id,
                       final String period,
                       final String to_user_id,
                       final int type,
                       final DataCallback<OKRep> callback) {
        IRankService service = ServiceFactory.provideClientApi(IRankService.class, callback);
        // The four praise fields are packed into a RankPraiseReq body rather than sent to the
        // service as separate arguments, and the reply is a bare OKRep.
        RankPraiseReq rankPraiseReq = new RankPraiseReq(club_id, period, to_user_id, type);
        Observable<OKRep> observable = service.praise(rankPraiseReq);
        setSubscribe(observable, callback);
    }


    /**
     * Answers with the same RankMyRep type as getMyRank, but for the user named by user_id rather
     * than without one.
     */
    public void getRankPerson(final String user_id, final int club_id,
                              final String period,
                              final String period_value,
                              final DataCallback<RankMyRep> callback) {
        IRankService service = ServiceFactory.provideClientApi(IRankService.class, callback);
        Observable<RankMyRep> observable = service.getRankPerson(user_id, club_id, period, period_value);
        setSubscribe(observable, callback);
    }

    /**
     * No period_value is sent here, only the Period enum's value together with club, department
     * and the limit and offset paging pair.
     */
    public void getRankPraiseList(final int club_id,
                                  final int department_id,
                                  final Period period,
                                  final int limit,
                                  final int offset,
                                  final DataCallback<MembersParaiseNumRep> callback) {
        IRankService service = ServiceFactory.provideClientApi(IRankService.class, callback);
        Observable<MembersParaiseNumRep> observable = service.getRankPraiseList(club_id, department_id, period.getVal(), limit, offset);
        setSubscribe(observable, callback);
    }

    public void getTeamDeptRankList(final int club_id,
                                    final int level,
                                    final Period period,
                                    final int limit,
                                    final int offset,
                                    final int type,
                                    final DataCallback<DepartmentsRank> callback) {
        IRankService service = ServiceFactory.provideClientApi(IRankService.class, callback);
        // level and type are forwarded as given, and nothing in this method restricts their range;
        // limit precedes offset as in the other paging calls.
        Observable<DepartmentsRank> observable = service.getTeamDeptRankList(club_id, level, period.getVal(), limit,offset, type);
        setSubscribe(observable, callback);
    }
}
