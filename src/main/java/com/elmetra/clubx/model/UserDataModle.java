/*
 * Uploads the user's sports data and fetches per-day records through an IUserDataService proxy
 * built once in the constructor; each call hands its Observable and DataCallback to setSubscribe
 * from BaseModel.
 */
package com.elmetra.clubx.model;

import com.elmetra.clubx.http.ServiceFactory;
import com.elmetra.clubx.model.ioption.IUserDataService;
import com.elmetra.clubx.model.request.UserDataReq;
import com.elmetra.clubx.model.response.DayDataRep;
import com.elmetra.clubx.model.response.OKRep;

public class UserDataModle extends BaseModel {

    protected IUserDataService mDataService;

    public UserDataModle() {
        mDataService = ServiceFactory.provideClientApi(IUserDataService.class);
    }

    public void uploadUserData(UserDataReq userDataReq, DataCallback<OKRep> dataCallback) {
        setSubscribe(mDataService.uploadUserData(userDataReq), dataCallback);
    }

    public void getUserDayDatas(String userID, String days, DataCallback<DayDataRep> dataCallback) {
        // days is passed unchanged, as a string, to getDaySportsDataByDays.
        setSubscribe(mDataService.getDaySportsDataByDays(userID, days), dataCallback);
    }
}
