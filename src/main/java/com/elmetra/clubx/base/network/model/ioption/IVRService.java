package com.elmetra.clubx.base.network.model.ioption;

import com.elmetra.clubx.base.entity.VRGame;
import com.elmetra.clubx.base.entity.VrGameTeam;
import com.elmetra.clubx.base.entity.VrTemplate;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.rep.VrGameMembers;
import com.elmetra.clubx.base.rep.VrGameMembersMyRank;
import com.elmetra.clubx.base.rep.VrGameTeams;
import com.elmetra.clubx.base.rep.VrTemplatesRep;
import com.elmetra.clubx.base.req.CreateVirtualRoutePayloadReq;
import com.elmetra.clubx.base.req.VRArchiveReq;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit service for virtual route templates, games, teams and member ranks.
 */
public interface IVRService {
    /**
     * Returns the list of virtual route templates.
     *
     * @param clubId The id of the club.
     *
     * @return the list of virtual route templates.
     */
    @GET("virtual-route/templates")
    Observable<VrTemplatesRep> getTemplates(@Query("club_id") final int clubId,
        @Query("limit") final int limit, @Query("offset") final int offset);

    /**
     * Returns the virtual route template specified by id.
     *
     * @param id The id of the virtual route template.
     *
     * @return virtual route template
     */
    @GET("virtual-route/templates/{template_id}")
    Observable<VrTemplate> getTemplateById(@Path("template_id") final int id);

    /**
     * Creates a virtual route game.
     *
     * @return the Game object
     */
    @POST("virtual-route/games")
    Observable<VRGame> create(@Body CreateVirtualRoutePayloadReq requestPayload);

    /**
     * Updates the game information.
     *
     * @param gameId The id of the game
     * @param data The key value data to update
     *
     * @return the Game object
     */
    @PATCH("virtual-route/games/{game_id}")
    Observable<VRGame> update(@Path("game_id") final int gameId, @Body Map<String, Object> data);

    /**
     * Retrieves a Virtual Route game by its id.
     *
     * @return the Game object
     */
    @GET("virtual-route/games/{game_id}")
    Observable<VRGame> getVRMatchById(@Path("game_id") final int gameId);

    /**
     * Archive the specified game.
     *
     * @param gameId the id of the game that will be archived.
     *
     * @return OK
     */
    @HTTP(method = "DELETE", path = "virtual-route/games/{game_id}", hasBody = true)
    Observable<OKRep> deleteGame(@Path("game_id") final int gameId, @Body final VRArchiveReq body);

    /**
     * Return teams ranks of the game.
     *
     * @param gameId the id of the game
     * @param mileStoneId the id value of the game's milestones
     * @return the list of game teams's rank
     */
    @GET("virtual-route/games/{game_id}/teams")
    Observable<VrGameTeams> getTeamsRank(@Path("game_id") final int gameId,
        @Query("limit") final int limit,
        @Query("offset") final int offset,
        @Query("milestone_id") final int mileStoneId);

    /**
     * Return team information of the game.
     *
     * @param gameId the id of the game
     * @param teamId The specified team id
     * @param milestoneId the id value of the game's milestone
     * @return the team information
     */
    @GET("virtual-route/games/{game_id}/teams/{team_id}")
    Observable<VrGameTeam> getTeamInfo(@Path("game_id") final int gameId, @Path("team_id") final int teamId,
        @Query("milestone_id") final int milestoneId);

    /**
     * Return the info of the user's team
     *
     * @param gameId the id of the game
     * @param milestoneId the id value of the game's milestones
     * @return the info of the user's team
     */
    @GET("virtual-route/games/{game_id}/teams/my_team")
    Observable<VrGameTeam> getMyTeamInfo(@Path("game_id") final int gameId,
        @Query("milestone_id") final int milestoneId);

    /**
     * Returns the ranking of game members.
     *
     * @param gameId the id of the game
     * @param milestoneId the id value of the game's milestones
     * @param teamId the id of the team of which returns the members.
     * @return the ranking of game members.
     */
    @GET("virtual-route/games/{game_id}/members")
    Observable<VrGameMembers> getMembersRank(@Path("game_id") final int gameId,
        @Query("limit") final int limit,
        @Query("offset") final int offset,
        @Query("milestone_id") final int milestoneId,
        @Query("team_id") final int teamId);


    /**
     * Return the info of the member.
     *
     * @param gameId the id of the game
     * @param milestoneId the id value of the game's milestones
     * @return the info of the member.
     */
    @GET("virtual-route/games/{game_id}/members/{user_id}")
    Observable<VrGameMembersMyRank> getMemberInfo(@Path("user_id") final String userId,
        @Path("game_id") final int gameId,
        @Query("milestone_id") final int milestoneId);

}
