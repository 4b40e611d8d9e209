/*
 * Declares Retrofit endpoints for a user's daily activity, heart rate and sleep data. Reads take a
 * user id and a date range as query strings. Uploads send a request object as the body and answer
 * with OKRep. A separate call switches the data source. Each call runs when its Observable is
 * subscribed.
 */
package com.elmetra.clubx.base.network.model.ioption;

import com.elmetra.clubx.base.entity.SleepDataDetail;
import com.elmetra.clubx.base.rep.DayDataRep;
import com.elmetra.clubx.base.rep.HeartDataRep;
import com.elmetra.clubx.base.rep.HeartDataSummaryRep;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.rep.SleepDataSummaryRep;
import com.elmetra.clubx.base.req.SleepDataReq;
import com.elmetra.clubx.base.req.StepsDataRequestProto;
import com.elmetra.clubx.base.req.UploadHeartDataPayload;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface IUserDataService {
    /**
     * Asks for a continuous range bounded by first_day and last_day. The next method instead
     * passes a single days string.
     */
    @GET("user_data/daily")
    Observable<DayDataRep> getDaySportsData(@Query("user_id") String user_id, @Query("first_day") String first_day, @Query("last_day") String last_day);

    @GET("user_data/days_detail")
    Observable<DayDataRep> getDaySportsDataByDays(@Query("user_id") String user_id, @Query("days") String days);

    /**
     * Raw heart data and its summary take the same three query parameters and differ only by path
     * and response type.
     */
    @GET("heart_data")
    Observable<HeartDataRep> getHeartData(@Query("user_id") String user_id, @Query("start_date") String start_date, @Query("end_date") String end_date);

    @GET("heart_data/summary")
    Observable<HeartDataSummaryRep> getHeartDataSummary(@Query("user_id") String user_id, @Query("start_date") String start_date, @Query("end_date") String end_date);

    @POST("heart_data")
    Observable<OKRep> uploadHeartData(@Body UploadHeartDataPayload req);

    /**
     * The body is the nested StepsDataRequest type, not a plain request class.
     */
    @POST("user_data/upload_v2")
    Observable<OKRep> uploadUserDataV2(@Body StepsDataRequestProto.StepsDataRequest req);

    //修改数据源
    @POST("user_data/data_source")
    Observable<OKRep> changeDataSource(@Body HashMap<String, Integer> map);

    @GET("sleep_data/summary")
    Observable<SleepDataSummaryRep> getSleepDataSummary(@Query("user_id") String user_id, @Query("start_date") String start_date, @Query("end_date") String end_date);

    @POST("sleep_data")
    Observable<OKRep> uploadSleepData(@Body SleepDataReq req);

    /**
     * Unlike the summary call above, this returns the SleepDataDetail entity directly rather than
     * a list wrapper.
     */
    @GET("sleep_data")
    Observable<SleepDataDetail> getSleepData(@Query("user_id") String user_id, @Query("start_date") String start_date, @Query("end_date") String end_date);
 }
