/*
 * Uploads and queries a user's step, sleep and heart data. Every method obtains an
 * IUserDataService from ServiceFactory with the caller's callback, makes one call, and hands its
 * Observable and the same callback to the inherited setSubscribe. Upload methods send a prepared
 * request object and expect an OKRep, while query methods forward a user id and date strings
 * unchanged. The class keeps no fields, so calls are independent, and changeDataSource alone
 * builds its request body itself.
 */
package com.elmetra.clubx.base.network.model;

import com.elmetra.clubx.base.entity.SleepDataDetail;
import com.elmetra.clubx.base.network.ServiceFactory;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ioption.IUserDataService;
import com.elmetra.clubx.base.rep.DayDataRep;
import com.elmetra.clubx.base.rep.HeartDataRep;
import com.elmetra.clubx.base.rep.HeartDataSummaryRep;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.rep.SleepDataSummaryRep;
import com.elmetra.clubx.base.req.SleepDataReq;
import com.elmetra.clubx.base.req.StepsDataRequestProto;
import com.elmetra.clubx.base.req.UploadHeartDataPayload;

import java.util.HashMap;

import rx.Observable;

public class UserDataModle extends BaseModel {

    /**
     * Sends step data as the StepsDataRequest type nested in StepsDataRequestProto. The request is
     * passed on as given, with no inspection in this method.
     */
    public void uploadUserDataV2(final StepsDataRequestProto.StepsDataRequest req, final DataCallback<OKRep> callback) {
        IUserDataService mDataService = ServiceFactory.provideClientApi(IUserDataService.class, callback);
        setSubscribe(mDataService.uploadUserDataV2(req), callback);
    }

    /**
     * The sleep upload mirrors the step upload: a ready-made SleepDataReq goes out and an OKRep
     * comes back.
     */
    public void uploadSleepData(final SleepDataReq req, final DataCallback<OKRep> callback) {
        IUserDataService mDataService = ServiceFactory.provideClientApi(IUserDataService.class, callback);
        setSubscribe(mDataService.uploadSleepData(req), callback);
    }

    /**
     * The dates are plain strings. Nothing here parses or checks them.
     */
    public void getSleepData(final String user_id, final String start_date, final String end_date, final DataCallback<SleepDataDetail> callback) {
        IUserDataService mDataService = ServiceFactory.provideClientApi(IUserDataService.class, callback);
        setSubscribe(mDataService.getSleepData(user_id,start_date, end_date), callback);
    }

    /**
     * Asks for day-by-day sports data between first_day and last_day. The overload below selects
     * the days by a single string instead of a range.
     */
    public void getUserDayDatas(final String user_id, final String first_day, final String last_day, final DataCallback<DayDataRep> callback) {
        IUserDataService mDataService = ServiceFactory.provideClientApi(IUserDataService.class, callback);
        setSubscribe(mDataService.getDaySportsData(user_id,first_day, last_day), callback);
    }

    /**
     * Same result type as the range overload, but it calls getDaySportsDataByDays, so the two
     * overloads reach different service methods. days is forwarded as an unparsed string.
     */
    public void getUserDayDatas(final String user_id, final String days,  final DataCallback<DayDataRep> callback) {
        IUserDataService mDataService = ServiceFactory.provideClientApi(IUserDataService.class, callback);
        setSubscribe(mDataService.getDaySportsDataByDays(user_id, days), callback);
    }

    public void changeDataSource(final int data_source, final DataCallback<OKRep> callback) {
        IUserDataService service = ServiceFactory.provideClientApi(IUserDataService.class, callback);
        // The request body is a one-entry map under the key data_source; for example, data_source
        // 2 is sent as {data_source=2}.
        HashMap<String, Integer> params = new HashMap<>();
        params.put("data_source", data_source);
        Observable<OKRep> observable = service.changeDataSource(params);
        setSubscribe(observable, callback);
    }

    public void uploadHeartData(final UploadHeartDataPayload req, final DataCallback<OKRep> callback) {
        IUserDataService mDataService = ServiceFactory.provideClientApi(IUserDataService.class, callback);
        setSubscribe(mDataService.uploadHeartData(req), callback);
    }

    /**
     * Fetches the heart readings for the range, while getHeartDataSummary below asks for the
     * summary form with the same three parameters.
     */
    public void getHeartData(final String user_id, final String start_date, final String end_date, final DataCallback<HeartDataRep> callback) {
        IUserDataService mDataService = ServiceFactory.provideClientApi(IUserDataService.class, callback);
        setSubscribe(mDataService.getHeartData(user_id,start_date, end_date), callback);
    }

    /**
     * Summary requests take the same user id and date pair as the detail requests and differ only
     * in the service method and response type.
     */
    public void getSleepDataSummary(final String user_id, final String start_date, final String end_date, final DataCallback<SleepDataSummaryRep> callback) {
        IUserDataService mDataService = ServiceFactory.provideClientApi(IUserDataService.class, callback);
        setSubscribe(mDataService.getSleepDataSummary(user_id, start_date, end_date), callback);
    }

    public void getHeartDataSummary(final String user_id, final String start_date, final String end_date,final DataCallback<HeartDataSummaryRep> callback) {
        IUserDataService mDataService = ServiceFactory.provideClientApi(IUserDataService.class, callback);
        setSubscribe(mDataService.getHeartDataSummary(user_id, start_date,end_date), callback);

    }
}
