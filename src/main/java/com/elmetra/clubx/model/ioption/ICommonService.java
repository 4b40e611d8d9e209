package com.elmetra.clubx.model.ioption;

import com.elmetra.clubx.model.bean.Avatar;
import com.elmetra.clubx.model.response.AdRep;
import com.elmetra.clubx.model.response.CityRep;
import com.elmetra.clubx.model.response.IndustryRep;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 公用API接口
 */
public interface ICommonService {

    /**
     * 拉取地理位置
     */
    @GET("common/cities")
    Observable<CityRep> getCities();

    /**
     * 拉取行业列表
     */
    @GET("common/industries")
    Observable<IndustryRep> getIndustries();

    /**
     * 上传图片
     */
    @Multipart
    @POST("common/upload_image")
    Observable<Avatar> uploadImage(@PartMap Map<String, RequestBody> map);


    /**
     * 获取广告列表
     */
    @GET("advertisements")
    Observable<AdRep> getAds(@Query("device_type") String device_type, @Query("club_id") int clubId);
}
