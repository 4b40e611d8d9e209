/*
 * Retrofit endpoints that read one user's per-day sports data and upload sports data, both as rx
 * Observables.
 */
package com.elmetra.clubx.model.ioption;

import com.elmetra.clubx.model.request.UserDataReq;
import com.elmetra.clubx.model.response.DayDataRep;
import com.elmetra.clubx.model.response.OKRep;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface IUserDataService {

    /**
     * days is a single String query value, so any set of days must already be packed into that one
     * string.
     */
    @GET("user_data/days_detail")
    Observable<DayDataRep> getDaySportsDataByDays(@Query("user_id") String userId,
                                 @Query("days") String days);

    /**
     * 发送用户运动数据
     *
     * @param userDataReq
     * @return
     */
    @POST("user_data")
    Observable<OKRep> uploadUserData(@Body UserDataReq userDataReq);
}
