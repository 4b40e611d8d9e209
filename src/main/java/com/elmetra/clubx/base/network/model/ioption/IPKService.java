/*
 * Retrofit endpoints for PKs within a club. They page the club's PKs and the user's own, create
 * one from an untyped map, read, acknowledge and cancel one by id, and list stakes, boost and
 * vote. Each returns an RxJava Observable that runs its request on subscription.
 */
package com.elmetra.clubx.base.network.model.ioption;

import com.elmetra.clubx.base.entity.PKBean;
import com.elmetra.clubx.base.entity.PKs;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.rep.PkMyStatsRep;
import com.elmetra.clubx.base.rep.StakeRep;
import com.elmetra.clubx.base.req.PkAckReq;
import com.elmetra.clubx.base.req.PkUpHotReq;
import com.elmetra.clubx.base.req.PkVoteReq;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * @ClassName: IPKService
 */
public interface IPKService {


    @GET("pks")
    Observable<PKs> getClubPks(@Query("club_id") int club_id,
                               @Query("limit") int limit,
                               @Query("offset") int offset);

    @GET("pk/my")
    Observable<PKs> getMyPKs(@Query("club_id") int club_id,
                             @Query("limit") int limit,
                             @Query("offset") int offset);

    /**
     * Cancelling is an HTTP DELETE on the PK resource and returns only an OKRep.
     */
    @DELETE("pks/{pk_id}")
    Observable<OKRep> cancelPk(@Path("pk_id") int pk_id);

    /**
     * The reply to a PK goes in a PkAckReq body; the PK itself is named only by the path.
     */
    @POST("pks/{pk_id}/ack")
    Observable<OKRep> pkAck(@Path("pk_id") int pk_id,
                            @Body PkAckReq pkAckReq);

    /**
     * Creation takes a free-form map, so callers fix the field names and value types, and the
     * reply is the created PKBean.
     */
    @POST("pks")
    Observable<PKBean> createPK(@Body HashMap<String, Object> pk);

    @GET("pks/{pk_id}")
    Observable<PKBean> getPkById(@Path("pk_id") int pk_id);

    @GET("pk/stakes")
    Observable<StakeRep> getStakes(@Query("club_id") int clubId);

    /**
     * The count of the user's PKs under way in the club ({"inprogress": n}).
     */
    @GET("pk/my_stats")
    Observable<PkMyStatsRep> getMyPkStatus(@Query("club_id") int clubId);

    /**
     * Boosting and voting both post a small request body to a sub-path of the PK and return only
     * an OKRep.
     */
    @POST("pks/{pk_id}/up_hot_point")
    Observable<OKRep> pkUpHot(@Path("pk_id") int pk_id,
                              @Body PkUpHotReq pkUpHotReq);

    @POST("pks/{pk_id}/upvote")
    Observable<OKRep> pkVote(@Path("pk_id") int pk_id,
                                @Body PkVoteReq pkVoteReq);

}
