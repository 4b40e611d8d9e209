/*
 * Declares the Retrofit endpoints for PKs in a club: listing the club's and the user's PKs,
 * reading the user's stats and the stakes, and creating, reading, cancelling, voting on, boosting
 * and acknowledging a PK. Each returns an Observable that sends its request on subscription.
 */
package com.elmetra.clubx.model.ioption;

import com.elmetra.clubx.model.bean.PKBean;
import com.elmetra.clubx.model.bean.PKs;
import com.elmetra.clubx.model.request.PkAckReq;
import com.elmetra.clubx.model.request.PkUpHotReq;
import com.elmetra.clubx.model.request.PkVoteReq;
import com.elmetra.clubx.model.response.OKRep;
import com.elmetra.clubx.model.response.PkMyStatsRep;
import com.elmetra.clubx.model.response.StakeRep;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * PK相关
 */
public interface IPKService {

    /**
     * Paged by limit and offset, which are sent on every call.
     */
    @GET("pks")
    Observable<PKs> getClubPks(@Query("club_id") int clubId, @Query("limit") int limit, @Query("offset") int offset);

    @GET("pk/my")
    Observable<PKs> getMyPKs(@Query("club_id") int clubId, @Query("limit") int limit, @Query("offset") int offset);

    @GET("pk/my_stats")
    Observable<PkMyStatsRep> getMyPkStatus(@Query("club_id") int clubId);

    @GET("pk/stakes")
    Observable<StakeRep> getStakes(@Query("club_id") int clubId);

    /**
     * The map's keys become the fields of the JSON body.
     */
    @POST("pks")
    Observable<PKBean> createPK(@Body HashMap<String, Object> args);

    @POST("pks/{pk_id}/upvote")
    Observable<OKRep> pkVote(@Path("pk_id") int pk_id, @Body PkVoteReq args);

    @POST("pks/{pk_id}/up_hot_point")
    Observable<OKRep> pkUpHot(@Path("pk_id") int pk_id, @Body PkUpHotReq args);

    @GET("pks/{pk_id}")
    Observable<PKBean> getPkById(@Path("pk_id") int pk_id);

    /**
     * Cancelling is an HTTP DELETE on the PK's own URL.
     */
    @DELETE("pks/{pk_id}")
    Observable<OKRep> cancelPk(@Path("pk_id") int pk_id);

    /**
     * Posts the PkAckReq body to the PK's ack URL.
     */
    @POST("pks/{pk_id}/ack")
    Observable<OKRep> pkAck(@Path("pk_id") int pk_id, @Body PkAckReq args);
}
