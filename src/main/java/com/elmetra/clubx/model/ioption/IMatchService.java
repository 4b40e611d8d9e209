/*
 * Declares the Retrofit endpoints for matches: listing a user's or a club's matches, creating,
 * reading, updating and deleting a match, listing its teams and members, changing its icon,
 * fetching recommended covers and looking up the caller's own entry or team. Each call returns an
 * RxJava Observable that sends the request when it is subscribed to. createMatch and updateMatch
 * share CreateMatchReq as the body, one posting to matches and the other patching
 * matches/{match_id}.
 */
package com.elmetra.clubx.model.ioption;

import com.elmetra.clubx.model.bean.Avatar;
import com.elmetra.clubx.model.bean.Match;
import com.elmetra.clubx.model.bean.MatchMember;
import com.elmetra.clubx.model.bean.MatchTeam;
import com.elmetra.clubx.model.request.CreateMatchReq;
import com.elmetra.clubx.model.response.MatchMembersRep;
import com.elmetra.clubx.model.response.MatchRep;
import com.elmetra.clubx.model.response.MatchTeamsRep;
import com.elmetra.clubx.model.response.OKRep;
import com.elmetra.clubx.model.response.RecommendCoverRep;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * The two match-list calls take a QueryMap, so every map entry becomes a query parameter and a
 * null value makes Retrofit throw. getMatchTeamMemberList reuses the members URL and only adds
 * team_id. requestNewMatch is a POST whose club id travels in the query string, not in a body, and
 * updateMatchIcon sends the caller's MultipartBody.Part unchanged.
 */
public interface IMatchService {

    /**
     * 获取我的赛事列表
     */
    @GET("match/my")
    Observable<MatchRep> getMyMatchList(@QueryMap Map<String, Object> args);

    /**
     * 获取俱乐部的赛事列表
     */
    @GET("matches")
    Observable<MatchRep> getClubMatchList(@QueryMap Map<String, Object> args);

    /**
     * 删除赛事
     */
    @DELETE("matches/{match_id}")
    Observable<OKRep> deleteMatch(@Path("match_id") int match_id);

    /**
     * 请求开通赛事功能
     */
    @POST("clubs/request_new_match")
    Observable<OKRep> requestNewMatch(@Query("club_id") int club_id);

    /**
     * 新建赛事
     */
    @POST("matches")
    Observable<Match> createMatch(@Body CreateMatchReq args);

    /**
     * 获取赛事详情
     */
    @GET("matches/{match_id}")
    Observable<Match> getMatchInfo(@Path("match_id") int match_id);

    /**
     * 修改赛事
     */
    @PATCH("matches/{match_id}")
    Observable<Match> updateMatch(@Path("match_id") int match_id, @Body CreateMatchReq args);

    /**
     * 获取赛事队伍列表
     */
    @GET("matches/{match_id}/teams")
    Observable<MatchTeamsRep> getMatchTeamList(@Path("match_id") int match_id,
                                               @Query("offset") int offset,
                                               @Query("limit") int limit);

    /**
     * 获取赛事成员列表
     */
    @GET("matches/{match_id}/members")
    Observable<MatchMembersRep> getMatchMemberList(@Path("match_id") int match_id,
                                                   @Query("offset") int offset,
                                                   @Query("limit") int limit);
    /**
     * 获取赛事队伍得成员列表，
     * @param team_id 队伍ID
     */
    @GET("matches/{match_id}/members")
    Observable<MatchMembersRep> getMatchTeamMemberList(@Path("match_id") int match_id,
                                                   @Query("offset") int offset,
                                                   @Query("limit") int limit,
                                                       @Query("team_id") int team_id);

    /**
     * 修改赛事LOGO
     */
    @Multipart
    @POST("matches/{match_id}/icon")
    Observable<Avatar> updateMatchIcon(@Path("match_id") int match_id, @Part MultipartBody.Part img);

    /**
     * 获取推荐封面列表
     */
    @GET("match/recommend_covers")
    Observable<RecommendCoverRep> getRecommendCover(@Query("club_id") int club_id);

    /**
     * 获取我的成员信息（个人组成员）
     */
    @GET("matches/{match_id}/members/{user_id}")
    Observable<MatchMember> getMatchMyMember(@Path("match_id") int match_id, @Path("user_id") String user_id);

    /**
     * 获取我的队伍(队伍组成员）
     */
    @GET("matches/{match_id}/my_team")
    Observable<MatchTeam> getMatchMyTeam(@Path("match_id") int match_id);

}
