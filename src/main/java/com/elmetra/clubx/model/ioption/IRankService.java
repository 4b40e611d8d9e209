/*
 * Declares the Retrofit endpoints for ranking data: the caller's own rank, a paged person
 * leaderboard, one user's rank by id, and a paged club leaderboard. Each of the four calls takes a
 * club id plus period and period_value query strings that pick the ranking window. Each returns an
 * rx.Observable that Retrofit fills with the decoded response. getMyRank and getRankPerson both
 * decode into RankMyRep, so one view path can show either result.
 */
package com.elmetra.clubx.model.ioption;

import com.elmetra.clubx.model.response.RankClubRep;
import com.elmetra.clubx.model.response.RankMyRep;
import com.elmetra.clubx.model.response.RankPersonRep;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit generates the implementation. With its RxJava adapter, the HTTP request goes out when
 * an Observable is subscribed, not when the method is called.
 */
public interface IRankService {
    /**
     * 获取我的排名
     *
     * @param clubId
     * @param period
     * @param periodValue
     * @return
     */

    @GET("ranking/my")
    Observable<RankMyRep> getMyRank(@Query("club_id")int clubId,
                                                 @Query("period") String period,
                                                 @Query("period_value") String periodValue);

    /**
     * 获取个人排行榜
     *
     * @param clubId
     * @param departmentId
     * @param period
     * @param periodValue
     * @param start
     * @param limit
     * @return
     */
    @GET("ranking/person")
    Observable<RankPersonRep> getRankPersonList(@Query("club_id")int clubId,
                                                      @Query("department_id")int departmentId,
                                                      @Query("period") String period,
                                                      @Query("period_value") String periodValue,
                                                      @Query("start") int start,
                                                      @Query("stop") int limit);

    /**
     * 获取用户排名
     *
     * @param userId
     *
     * @return
     */
    @GET("ranking/users/{user_id}")
    Observable<RankMyRep> getRankPerson(@Path("user_id") String userId,
                                                      @Query("club_id") int clubId,
                                                      @Query("period") String period,
                                                      @Query("period_value") String periodValue);
    /**
     * Pages with limit and offset query values, unlike the start value that getRankPersonList
     * sends. The decoded RankClubRep holds the club list beside a separate current entry and the
     * period_value.
     */
    @GET("ranking/club")
    Observable<RankClubRep> getRankClubList(@Query("club_id")int clubId,
                                                      @Query("period") String period,
                                                      @Query("period_value")String periodValue,
                                                      @Query("limit") int limit,
                                                      @Query("offset")int offset);
}
