/*
 * Declares one Retrofit call that fetches a user's health report by putting the user id into the
 * path.
 */
package com.elmetra.clubx.base.network.model.ioption;

import com.elmetra.clubx.base.entity.UserHealth;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface IUserHealthService {
    @GET("health/reports/{user_id}")
    Observable<UserHealth> getUserHealthInfo(@Path("user_id") String userId);
}
