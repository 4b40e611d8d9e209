/*
 * Retrofit endpoints for matches. They list the user's or a club's matches through caller-built
 * query maps, fetch match types and recommended covers, and create, edit, pin, export and delete a
 * match. They also upload a match icon and page its members, teams and GPS routes. Each returns an
 * RxJava Observable that issues its request on subscription. List filters travel as @QueryMap
 * entries, so callers, not these signatures, decide the available keys.
 */
package com.elmetra.clubx.base.network.model.ioption;

import com.elmetra.clubx.base.entity.Avatar;
import com.elmetra.clubx.base.entity.Match;
import com.elmetra.clubx.base.entity.MatchMember;
import com.elmetra.clubx.base.entity.MatchTeam;
import com.elmetra.clubx.base.rep.MatchMembersRep;
import com.elmetra.clubx.base.rep.MatchRep;
import com.elmetra.clubx.base.rep.MatchTeamsRep;
import com.elmetra.clubx.base.rep.MatchTypeRep;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.rep.RecommendCoverRep;
import com.elmetra.clubx.base.rep.RouteRep;
import com.elmetra.clubx.base.req.EditMatchReq;

import java.util.HashMap;
import java.util.List;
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
 * @ClassName: IMatchService
 */
public interface IMatchService {

    @GET("match/my")
    Observable<MatchRep> getMyMatchList(@QueryMap Map<String, Object> map);

    /**
     * This overload of the same path adds repeated data_type parameters; for example, a list of 1
     * and 3 becomes data_type=1&data_type=3 alongside the map's entries.
     */
    @GET("match/my")
    Observable<MatchRep> getMyMatchList(@QueryMap Map<String, Object> map,
                                        @Query("data_type") List<Integer> dataTypes);

    @GET("match/recommend_covers")
    Observable<RecommendCoverRep> getRecommendCover(@Query("club_id") int club_id);

    @GET("match/types")
    Observable<MatchTypeRep> getMatchTypeList();

    @GET("matches")
    Observable<MatchRep> getClubMatchList(@QueryMap Map<String, Object> map);

    @POST("matches")
    Observable<Match> createMatch(@Body EditMatchReq matchInfo);

    /**
     * Multipart icon upload for one match; the part carries its own name and type, and the reply
     * is an Avatar.
     */
    @Multipart
    @POST("matches/{match_id}/icon")
    Observable<Avatar> updateMatchIcon(@Path("match_id") int matchId,
                                       @Part MultipartBody.Part file);

    @GET("matches/{match_id}")
    Observable<Match> getMatchInfo(@Path("match_id") int match_id);
    /**
     * /clubs/request_new_match
    */
    @POST("clubs/request_new_match")
    Observable<OKRep> requestNewMatch(@Query("club_id") int club_id);


    /**
     * Partial update: only the fields the caller puts in the map are sent in the PATCH body, and
     * the updated Match is returned.
     */
    @PATCH("matches/{match_id}")
    Observable<Match> updateMatch(@Path("match_id") int match_id,
                                                  @Body HashMap<String, Object> map);

    /**
     * The pin flag goes in a Boolean-valued map body rather than in a query parameter.
     */
    @POST("matches/{match_id}/change-top")
    Observable<OKRep> changeTop(@Path("match_id")int match_id,
                                @Body HashMap<String,Boolean> isTop);

    @POST("matches/{match_id}/request_export")
    Observable<OKRep> requestExportData(@Path("match_id") Integer match_id);



    @GET("matches/{match_id}/members")
    Observable<MatchMembersRep> getMatchMemberList(@Path("match_id") int match_id,
                                                   @Query("offset") int offset,
                                                   @Query("limit") int limit);

    /**
     * Same path as getMatchMemberList, plus a team_id query parameter that is always sent because
     * it is a primitive int.
     */
    @GET("matches/{match_id}/members")
    Observable<MatchMembersRep> getMatchTeamMemberList(@Path("match_id") int match_id,
                                                   @Query("offset") int offset,
                                                   @Query("limit") int limit,
                                                   @Query("team_id") int team_id);

    /**
     * The string user id fills the second path segment and is URL-encoded by Retrofit.
     */
    @GET("matches/{match_id}/members/{user_id}")
    Observable<MatchMember> getMatchMyMember(@Path("match_id") int match_id,
                                             @Path("user_id") String user_id);

    @GET("matches/{match_id}/teams")
    Observable<MatchTeamsRep> getMatchTeamList(@Path("match_id") int match_id,
                                                           @Query("offset") int offset,
                                                           @Query("limit") int limit);

    @GET("matches/{match_id}/my_team")
    Observable<MatchTeam> getMatchMyTeam(@Path("match_id") int match_id);


    /*
    * 获取赛事 gps 数据列表
    * */
    @GET("matches/{match_id}/gps_routes")
    Observable<RouteRep> getMatchGpsList(@Path("match_id") int match_id,
                                         @Query("user_id") String user_id,
                                         @Query("offset") int offset,
                                         @Query("limit") int limit);

    /**
     * archive is a primitive boolean, so it is sent with every delete, as false if the caller
     * passes false.
     */
    @DELETE("matches/{match_id}")
    Observable<OKRep> deleteMatch(@Path("match_id") int match_id,
                                  @Query("archive") boolean archive);

}
