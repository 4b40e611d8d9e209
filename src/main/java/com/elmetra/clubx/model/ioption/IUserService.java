/*
 * Declares the Retrofit endpoints for user profiles: reading the current user or another user by
 * id, patching profile fields, uploading an avatar, registering the device, returning group-chat
 * members and switching the current club. Ten methods PATCH the same user/self path, each with its
 * own small request body class, and each emits a User. The avatar upload is multipart and needs a
 * ready MultipartBody.Part. Every method returns an rx Observable that performs the call when
 * subscribed.
 */
package com.elmetra.clubx.model.ioption;

import com.elmetra.clubx.model.bean.Avatar;
import com.elmetra.clubx.model.bean.Members;
import com.elmetra.clubx.model.bean.User;
import com.elmetra.clubx.model.request.DndReq;
import com.elmetra.clubx.model.request.DndTimeReq;
import com.elmetra.clubx.model.request.DobReq;
import com.elmetra.clubx.model.request.GenderReq;
import com.elmetra.clubx.model.request.GoalReq;
import com.elmetra.clubx.model.request.HeightReq;
import com.elmetra.clubx.model.request.NameReq;
import com.elmetra.clubx.model.request.RegisterDeviceReq;
import com.elmetra.clubx.model.request.UpdateUserInfoReq;
import com.elmetra.clubx.model.request.UserClubIdReq;
import com.elmetra.clubx.model.request.WeightReq;
import com.elmetra.clubx.model.response.RegisterDeviceRep;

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
    // 获取当前用户信息
    @GET("user/self")
    Observable<User> getCurrentUserInfo();

    /**
     * 根据用户Id获取用户信息
     *
     * @return
     */
    @GET("users/{user_id}")
    Observable<User> getUserInfo(@Path("user_id") String userId);

    /**
     * 设置用户名
     *
     * @param nameReq
     * @return
     */
    @PATCH("user/self")
    Observable<User> updateUserName(@Body NameReq nameReq);
    /**
     * 设置用户性别
     *
     * @param genderReq
     * @return
     */
    @PATCH("user/self")
    Observable<User> updateUserGender(@Body GenderReq genderReq);
    /**
     * 设置用户体重
     *
     * @param weightReq
     * @return
     */
    @PATCH("user/self")
    Observable<User> updateUserWeight(@Body WeightReq weightReq);

    /**
     * 设置用户身高
     *
     * @param heightReq
     * @return
     */
    @PATCH("user/self")
    Observable<User> updateUserHeight(@Body HeightReq heightReq);

    /**
     * 设置用户生日
     *
     * @param dobReq
     * @return
     */
    @PATCH("user/self")
    Observable<User> updateUserDob(@Body DobReq dobReq);

    /**
     * 设置用户运动目标
     * @param goalReq
     * @return
     */
    @PATCH("user/self")
    Observable<User> updateUserGoal(@Body GoalReq goalReq);
    /**免打扰设置*/
    @PATCH("user/self")
    Observable<User> updateDnd(@Body DndReq dndReq);
    /**免打扰开始结束时间设置*/
    @PATCH("user/self")
    Observable<User> updateDndTime(@Body DndTimeReq dndTimeReq);
    /**上传用户头像*/
    @Multipart
    @POST("user/{user_id}/avatar")
    Observable<Avatar> updateUserAvatar(@Path("user_id") String userId, @Part MultipartBody.Part avatar);

    // 注册设备
    @POST("auth/register_device")
    Observable<RegisterDeviceRep> registerDevice(@Body RegisterDeviceReq registerDeviceReq);
    /**返回群聊成员*/
    @POST("user/{user_id}/im_back")
    Observable<Members> userBack(@Path("user_id")String userId);

    /**更新用户信息*/

    @PATCH("user/self")
    Observable<User> updateUserInfo( @Body UpdateUserInfoReq req);
    /**更新当前用户所在群*/
    @PATCH("user/self")
    Observable<User> updateUserClub(@Body UserClubIdReq userClubIdReq);



}
