/*
 * Retrofit endpoints for recorded GPS routes. They upload a HistoryList and get its detail back,
 * page the user's own routes by sports type, and read a route by id or through a match. They also
 * fetch best records per user and sports type, and edit or delete a route by id.
 */
package com.elmetra.clubx.base.network.model.ioption;

import com.elmetra.clubx.base.entity.HistoryList;
import com.elmetra.clubx.base.rep.BestRecordRep;
import com.elmetra.clubx.base.rep.HistoryDetailRep;
import com.elmetra.clubx.base.rep.HistoryListRepNew;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.req.UpdateGpsReq;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * @ClassName: IGPSService
 */
public interface IGPSService {

    @POST("gps/routes")
    Observable<HistoryDetailRep> uploadGPS(@Body HistoryList data);

    /**
     * sports_type, offset and limit are primitive ints, so all three are sent on every call.
     */
    @GET("gps/my_routes")
    Observable<HistoryListRepNew> getMyGPSListNew(@Query("sports_type") int sports_type,
                                                  @Query("offset") int offset,
                                                  @Query("limit") int limit);

    @GET("gps/routes/{route_id}")
    Observable<HistoryList> getRoutByRouteIdNew(@Path("route_id") int route_id);

    @GET("gps/best_records/{user_id}")
    Observable<BestRecordRep> getBestRecord(@Path("user_id") String user_id,
                                            @Query("sports_type") int sports_type);

    /**
     * Reads a route through its match, so both ids must be given to fill the two path segments.
     */
    @GET("matches/{match_id}/gps_routes/{route_id}")
    Observable<HistoryList> getRoutByIdNew(@Path("match_id") int match_id,
                                           @Path("route_id") int route_id);

    @DELETE("gps/routes/{route_id}")
    Observable<OKRep> deleteGPS(@Path("route_id") int route_id);

    /**
     * PATCH with an UpdateGpsReq body; the reply is the route as a HistoryList.
     */
    @PATCH("gps/routes/{route_id}")
    Observable<HistoryList> updateGpsById(@Path("route_id") int route_id,
                                          @Body UpdateGpsReq updateGpsReq);

}
