/*
 * Wraps the shared lookup endpoints for industries, cities and ads, plus a general image upload.
 * Each method turns one ICommonService call into an Observable and passes it, with the caller's
 * DataCallback, to setSubscribe inherited from BaseModel. The service proxy is built once in the
 * constructor and reused by every method.
 */
package com.elmetra.clubx.model;

import com.elmetra.clubx.http.ServiceFactory;
import com.elmetra.clubx.model.bean.Avatar;
import com.elmetra.clubx.model.ioption.ICommonService;
import com.elmetra.clubx.model.response.AdRep;
import com.elmetra.clubx.model.response.CityRep;
import com.elmetra.clubx.model.response.IndustryRep;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

public class CommonModel extends BaseModel {

    protected ICommonService iCommonService;

    public CommonModel() {
        iCommonService = ServiceFactory.provideClientApi(ICommonService.class);
    }

    /**
     * 获取行业
     *
     * @param dataCallback
     */
    public void getIndustries(DataCallback<IndustryRep> dataCallback) {
        setSubscribe(iCommonService.getIndustries(), dataCallback);
    }

    /**
     * 获取城市
     *
     * @param dataCallback
     */
    public void getCities(DataCallback<CityRep> dataCallback) {
        setSubscribe(iCommonService.getCities(), dataCallback);
    }

    /**
     * 获取广告
     *
     * @param dataCallback
     */
    public void getAds(int club_id, DataCallback<AdRep> dataCallback) {
        // The platform value is fixed to "android"; only the club id changes from call to call.
        setSubscribe(iCommonService.getAds("android", club_id), dataCallback);
    }

    /**
     * 上传图片文件
     *
     * @param path         图片地址
     * @param dataCallback
     */
    public void uploadImage(String path, DataCallback<Avatar> dataCallback) {
        File avatarFile = new File(path);
        Calendar cal = Calendar.getInstance();
        // The upload's expires value is 30 days from now, sent as epoch milliseconds; e.g. a call
        // at 1,000,000,000,000 ms sends about 1,002,592,000,000.
        cal.add(Calendar.DAY_OF_YEAR, 30);
        Map<String, RequestBody> params = new HashMap<>();
        // The key puts a quoted filename after the field name image, so a part header written as
        // name="key" comes out as name="image";filename="photo.jpg" for photo.jpg.
        params.put("image\";filename=\"" + avatarFile.getName(), MultipartBody.create(MediaType.parse("multipart/form-data"), avatarFile));
        params.put("expires", RequestBody.create(MediaType.parse("text/plain"), cal.getTime().getTime() + ""));
        Observable<Avatar> rep = iCommonService.uploadImage(params);
        setSubscribe(rep, dataCallback);
    }

}
