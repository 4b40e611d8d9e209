/*
 * Retrofit endpoints for rankings: the user's own rank, another user's rank, person, department
 * and club lists, per-member praise counts, and posting a praise. Calls are scoped by club and a
 * period string, and four of them also take a period_value. The paged lists use limit and offset,
 * except the person list, which takes start and stop.
 */
package com.elmetra.clubx.base.network.model.ioption;

import com.elmetra.clubx.base.rep.DepartmentsRank;
import com.elmetra.clubx.base.rep.MembersParaiseNumRep;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.rep.RankClubRep;
import com.elmetra.clubx.base.rep.RankMyRep;
import com.elmetra.clubx.base.rep.RankPersonRep;
import com.elmetra.clubx.base.req.RankPraiseReq;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * @ClassName: IRankService
 */
public interface IRankService {

    /**
     * period and period_value are plain strings, so the caller supplies their exact text, and a
     * null string drops that parameter.
     */
    @GET("ranking/my")
    Observable<RankMyRep> getMyRank(@Query("club_id") int club_id,
                                    @Query("period") String period,
                                    @Query("period_value") String period_value);

    /**
     * The window is given by start and stop rather than limit and offset. The five int arguments,
     * including department_id and type, are sent on every call.
     */
    @GET("ranking/person")
    Observable<RankPersonRep> getRankPersonList(@Query("club_id") int club_id,
                                                @Query("department_id") int department_id,
                                                @Query("period") String period,
                                                @Query("period_value") String period_value,
                                                @Query("start") int start,
                                                @Query("stop") int stop,
                                                @Query("type") int type);

    /**
     * Same reply type as getMyRank, but the user is named in the path instead of being implied by
     * the session.
     */
    @GET("ranking/users/{user_id}")
    Observable<RankMyRep> getRankPerson(@Path("user_id") String user_id,
                                        @Query("club_id") int club_id,
                                        @Query("period") String period,
                                        @Query("period_value") String period_value);

    /**
     * Praise counts take a period but no period_value, and they page with limit and offset.
     */
    @GET("ranking/member_praise_num")
    Observable<MembersParaiseNumRep> getRankPraiseList(@Query("club_id") int club_id,
                                                       @Query("department_id") int department_id,
                                                       @Query("period") String period,
                                                       @Query("limit") int limit,
                                                       @Query("offset") int offset);

    @POST("ranking/dimensions_praise")
    Observable<OKRep> praise(@Body RankPraiseReq rankPraise);

    /**
     * Department ranking is filtered by an int level and type alongside period, with no
     * department_id or period_value.
     */
    @GET("ranking/departments")
    Observable<DepartmentsRank> getTeamDeptRankList(@Query("club_id") int club_id,
                                                     @Query("level") int level,
                                                      @Query("period") String period,
                                                      @Query("limit") int limit,
                                                      @Query("offset") int offset,
                                                    @Query("type") int type);


    /**
     * The club list takes both period and period_value and pages with limit and offset.
     */
    @GET("ranking/club")
    Observable<RankClubRep> getRankClubList(@Query("club_id") int club_id,
                                            @Query("period") String period,
                                            @Query("period_value") String period_value,
                                            @Query("limit") int limit,
                                            @Query("offset") int offset);
}
