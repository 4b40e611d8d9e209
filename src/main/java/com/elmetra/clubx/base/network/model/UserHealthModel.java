/*
 * Fetches one user's health record. getUserHealthInfo gets an IUserHealthService from
 * ServiceFactory with the callback and passes the Observable for that uid to the inherited
 * setSubscribe.
 */
package com.elmetra.clubx.base.network.model;

import com.elmetra.clubx.base.entity.UserHealth;
import com.elmetra.clubx.base.network.ServiceFactory;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ioption.IUserHealthService;

import rx.Observable;

public class UserHealthModel extends BaseModel {

    public void getUserHealthInfo(final String uid, final DataCallback<UserHealth> callback) {
        IUserHealthService  service = ServiceFactory.provideClientApi(IUserHealthService.class, callback);
        Observable<UserHealth> observable = service.getUserHealthInfo(uid);
        setSubscribe(observable, callback);
    }
}
