/*
 * Retrofit endpoints for app-wide services: upgrade checks, SMS code request and verification,
 * industry and city lists, image and file uploads, feedback, upgrade-notify and share events, a
 * VIP lock lookup and advertisements. Each returns an RxJava Observable that runs its request on
 * subscription. The SMS and event endpoints take plain string maps, so callers set their keys.
 */
package com.elmetra.clubx.base.network.model.ioption;

import com.elmetra.clubx.base.entity.Avatar;
import com.elmetra.clubx.base.rep.AdRep;
import com.elmetra.clubx.base.rep.CityRep;
import com.elmetra.clubx.base.rep.IndustryRep;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.rep.OKUrlRep;
import com.elmetra.clubx.base.rep.Upgrade;
import com.elmetra.clubx.base.rep.VipLockRep;
import com.elmetra.clubx.base.req.FeedbackReq;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

import rx.Observable;

/**
 * @ClassName: ICommonService
 */
public interface ICommonService {

    @GET("common/client/upgrade")
    Observable<Upgrade> checkupdate(@Query("type") String type);

    /**
     * The phone details go in a string map body, and the reply is only an OKRep, so success
     * carries no data.
     */
    @POST("common/request_sms_code")
    Observable<OKRep> requestSmsCode(@Body Map<String, String> map);

    @POST("common/verify_sms_code")
    Observable<OKRep> verifySmsCode(@Body Map<String, String> map);


    @GET("common/industries")
    Observable<IndustryRep> getIndustries();

    @GET("common/cities")
    Observable<CityRep> getCities();

    /**
     * 上传图片
     * @param map multipart 表单各部分
     */
    @Multipart
    @POST("common/upload_image")
    Observable<Avatar> uploadImage(@PartMap Map<String, RequestBody> map);

    /**
     * The tag goes into the URL query while the file travels as a multipart part, so both reach
     * the server in one request.
     */
    @Multipart
    @POST("common/upload_file")
    Observable<OKUrlRep> uploadFile(@Query("tag") String tag,
                                    @Part MultipartBody.Part file);

    /***
     * 意见反馈
     * @param content
     * @return
     */
    @POST("feedback")
    Observable<OKRep> feedback(@Body FeedbackReq content);

    @POST("common/client/request_upgrade_notify")
    Observable<OKRep> newVersionNotify(@Body HashMap<String,String> data);

    @POST("common/events/user_share")
    Observable<OKRep> updateUserShare(@Body HashMap<String,String> data);

    /**
     * clubId is a boxed Integer, so passing null makes Retrofit drop club_id entirely; the int
     * club_id in getAds is always sent.
     */
    @GET("common/vip_lock")
    Observable<VipLockRep> getVipLock(@Query("club_id") Integer clubId);

    @GET("advertisements")
    Observable<AdRep> getAds(@Query("device_type") String deviceType,
                             @Query("tags") String tags,
                             @Query("club_id") int clubId);
}
