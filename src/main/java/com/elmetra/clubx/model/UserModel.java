/*
 * Reads and updates the user profile, uploads the avatar, registers the device and calls the
 * user-back endpoint. One IUserService proxy is created in the constructor and shared by all
 * methods. Each method turns a single service call into an Observable and passes it, with the
 * caller's DataCallback, to setSubscribe from BaseModel. Every profile update answers with a full
 * User, so callers can refresh their copy from the reply.
 */
package com.elmetra.clubx.model;

import com.elmetra.clubx.http.ServiceFactory;
import com.elmetra.clubx.model.bean.Avatar;
import com.elmetra.clubx.model.bean.User;
import com.elmetra.clubx.model.ioption.IUserService;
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
import com.elmetra.clubx.model.response.BaseRep;
import com.elmetra.clubx.model.response.RegisterDeviceRep;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

public class UserModel extends BaseModel {

    protected IUserService mIUserService;

    public UserModel() {
        mIUserService = ServiceFactory.provideClientApi(IUserService.class);
    }

    /**
     * getUserInfo takes an explicit uid, while getCurrenetUserInfo sends none.
     */
    public void getUserInfo(String uid, DataCallback<User> dataCallback) {
        Observable<User> observable = mIUserService.getUserInfo(uid);
        setSubscribe(observable, dataCallback);
    }

    public void getCurrenetUserInfo(DataCallback<User> dataCallback) {
        Observable<User> observable = mIUserService.getCurrentUserInfo();
        setSubscribe(observable, dataCallback);
    }

    /**
     * Each update method sends one request object to its own endpoint; e.g. updateHeight sends
     * only a HeightReq, while updateUserInfo sends an UpdateUserInfoReq.
     */
    public void updateUserName(NameReq nameReq, DataCallback<User> dataCallback) {
        Observable<User> rep = mIUserService.updateUserName(nameReq);
        setSubscribe(rep, dataCallback);
    }

    public void updateHeight(HeightReq heightReq, DataCallback<User> dataCallback) {
        Observable<User> rep = mIUserService.updateUserHeight(heightReq);
        setSubscribe(rep, dataCallback);
    }

    public void updateWeight(WeightReq weightReq, DataCallback<User> dataCallback) {
        Observable<User> rep = mIUserService.updateUserWeight(weightReq);
        setSubscribe(rep, dataCallback);
    }

    public void updateDob(DobReq dobReq, DataCallback<User> dataCallback) {
        Observable<User> rep = mIUserService.updateUserDob(dobReq);
        setSubscribe(rep, dataCallback);
    }

    public void updateUserClub(UserClubIdReq userClubIdReq, DataCallback<User> dataCallback) {
        Observable<User> rep = mIUserService.updateUserClub(userClubIdReq);
        setSubscribe(rep, dataCallback);
    }

    public void updateGoal(GoalReq goalReq, DataCallback<User> dataCallback) {
        Observable<User> rep = mIUserService.updateUserGoal(goalReq);
        setSubscribe(rep, dataCallback);
    }

    /**
     * Dnd switching and Dnd times are separate requests, DndReq and DndTimeReq, sent to updateDnd
     * and updateDndTime.
     */
    public void updateDndEnable(DndReq dndReq, DataCallback<User> dataCallback) {
        Observable<User> rep = mIUserService.updateDnd(dndReq);
        setSubscribe(rep, dataCallback);
    }

    public void updateDndTime(DndTimeReq dndTimeReq, DataCallback<User> dataCallback) {
        Observable<User> rep = mIUserService.updateDndTime(dndTimeReq);
        setSubscribe(rep, dataCallback);
    }

    public void updateGender(GenderReq genderReq, DataCallback<User> dataCallback) {
        Observable<User> rep = mIUserService.updateUserGender(genderReq);
        setSubscribe(rep, dataCallback);
    }

    public void updateUserInfo(UpdateUserInfoReq updateUserInfoReq, DataCallback<User> dataCallback) {
        Observable<User> rep = mIUserService.updateUserInfo(updateUserInfoReq);
        setSubscribe(rep, dataCallback);
    }

    /**
     * Sends the file at path as a multipart part named avatar with the file's own name; e.g.
     * /sdcard/me.png goes as avatar with filename me.png. userId is passed beside it to
     * updateUserAvatar.
     */
    public void uploadAvatar(String userId, String path, DataCallback<Avatar> dataCallback) {
        File avatarFile = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), avatarFile);
        MultipartBody.Part body = MultipartBody.Part.createFormData("avatar", avatarFile.getName(), requestFile);
        Observable<Avatar> rep = mIUserService.updateUserAvatar(userId, body);
        setSubscribe(rep, dataCallback);
    }

    /**
     * Device registration replies with a RegisterDeviceRep rather than a User.
     */
    public void registerDevice(RegisterDeviceReq registerDeviceReq, DataCallback<RegisterDeviceRep> dataCallback) {
        Observable<RegisterDeviceRep> rep = mIUserService.registerDevice(registerDeviceReq);
        setSubscribe(rep, dataCallback);
    }

    /**
     * userBack takes a user id string and replies with a plain BaseRep.
     */
    public void userBack(String userid, DataCallback<BaseRep> dataCallback) {
        Observable<BaseRep> rep = mIUserService.userBack(userid);
        setSubscribe(rep, dataCallback);
    }


}
