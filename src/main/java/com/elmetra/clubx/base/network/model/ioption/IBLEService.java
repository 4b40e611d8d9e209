/*
 * Retrofit endpoints for wristband settings, the latest firmware version and binding. Settings are
 * read by model and sn query parameters and written back with a POST to the same path.
 */
package com.elmetra.clubx.base.network.model.ioption;

import com.elmetra.clubx.base.entity.WristbandSetting;
import com.elmetra.clubx.base.entity.WristbandSettingDetail;
import com.elmetra.clubx.base.rep.DeviceLastVersion;
import com.elmetra.clubx.base.rep.OKRep;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * @ClassName: IBLEService
 */
public interface IBLEService {

    @GET("band/settings")
    Observable<WristbandSettingDetail> getWristbandSetting(@Query("model") String model,
                                                           @Query("sn") String sn);

    @POST("band/settings")
    Observable<OKRep> updateWristbandSetting(@Body WristbandSetting deviceSetting);

    @GET("band/firmwares/latest_version")
    Observable<DeviceLastVersion> getDeviceLastVersion(@Query("model") String model);

    /**
     * Bind and unbind take a free-form string map as their body, so the caller must supply
     * whatever keys the server expects; nothing here checks them.
     */
    @POST("band/bind")
    Observable<OKRep> bindBand(@Body HashMap<String, String> param);

    @POST("band/unbind")
    Observable<OKRep> unbindBand(@Body HashMap<String, String> param);

}
