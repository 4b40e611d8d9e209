/*
 * Declares Retrofit endpoints for user accounts: reading the current user or another user, partial
 * profile updates, avatar upload, best records, balance, device registration and a return notice.
 * Many update methods send a PATCH to the same user/self path and differ only in the request type
 * they carry. Each returns the User the server sends back.
 */
package com.elmetra.clubx.base.network.model.ioption;

import com.elmetra.clubx.base.entity.Avatar;
import com.elmetra.clubx.base.entity.Balance;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.rep.BaseRep;
import com.elmetra.clubx.base.entity.StepBestRecords;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.rep.RegisterDeviceRep;
import com.elmetra.clubx.base.req.DndReq;
import com.elmetra.clubx.base.req.DndTimeReq;
import com.elmetra.clubx.base.req.DobReq;
import com.elmetra.clubx.base.req.GenderReq;
import com.elmetra.clubx.base.req.GoalReq;
import com.elmetra.clubx.base.req.HeightReq;
import com.elmetra.clubx.base.req.NameReq;
import com.elmetra.clubx.base.req.RegisterDeviceReq;
import com.elmetra.clubx.base.req.UpdateUserInfoReq;
import com.elmetra.clubx.base.req.UserClubIdReq;
import com.elmetra.clubx.base.req.WeightReq;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

import rx.Observable;

public interface IUserService {

    /**
     * user/self needs no id, so it targets whoever the request is made as; the next call reads any
     * user by id.
     */
    @GET("user/self")
    Observable<User> getCurrentUserInfo();

    @GET("users/{user_id}")
    Observable<User> getUserInfo(@Path("user_id") String user_id);

    /**
     * This and the other user/self PATCH methods share one endpoint, so a caller picks the request
     * class that carries the field being changed.
     */
    @PATCH("user/self")
    Observable<User> updateUserInfo(@Body UpdateUserInfoReq updateUserInfoReq);

    @PATCH("user/self")
    Observable<User> updateUserClub(@Body UserClubIdReq userClubIdReq);

    /**
     * Targets a club's members by integer club id rather than the user/self path, yet still
     * expects a User in reply.
     */
    @PATCH("club/{club_id}/members")
    Observable<User> updateTeamChat(@Path("club_id") int club_id, @Body MemberBean memberBean);

    @PATCH("user/self")
    Observable<User> updateUserHeight(@Body HeightReq heightReq);

    @PATCH("user/self")
    Observable<User> updateUserWeight(@Body WeightReq weightReq);

    @PATCH("user/self")
    Observable<User> updateUserName(@Body NameReq nameReq);

    @PATCH("user/self")
    Observable<User> updateUserDob(@Body DobReq dobReq);

    @PATCH("user/self")
    Observable<User> updateUserGender(@Body GenderReq genderReq);

    @PATCH("user/self")
    Observable<User> updateUserGoal(@Body GoalReq goalReq);

    @Multipart
    @POST("user/{user_id}/avatar")
    Observable<Avatar> updateUserAvatar(@Path("user_id") String user_id, @Part MultipartBody.Part file);

    @PATCH("user/self")
    Observable<User> updateDnd(@Body DndReq dndReq);

    @PATCH("user/self")
    Observable<User> updateDndTime(@Body DndTimeReq dndReq);

    @GET("user_data/best_records/{user_id}")
    Observable<StepBestRecords> getBestRecords(@Path("user_id") String user_id);

    /**
     * No user id is sent, so the balance is that of the user making the request.
     */
    @GET("bean/balance")
    Observable<Balance> getUserBalance();

    @POST("auth/register_device")
    Observable<RegisterDeviceRep> registerDevice(@Body RegisterDeviceReq request);

    @POST("user/{user_id}/im_back")
    Observable<BaseRep> userBack(@Path("user_id") String user_id);

}
