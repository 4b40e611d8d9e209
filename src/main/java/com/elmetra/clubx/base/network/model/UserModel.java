/*
 * Reads and updates the user's profile, settings, device registration, balance and step records.
 * Most methods obtain an IUserService from ServiceFactory with the caller's callback, call one
 * service method, and pass the Observable and that callback to the inherited setSubscribe.
 * uploadAvatar differs: it checks the file locally and wraps it as a multipart part. If any
 * exception is thrown while building or starting that request, it reports the exception to the
 * Bugly crash reporter and fails the callback itself. The class holds no fields, and getBestRecord
 * reads the current user id from the UserAction singleton.
 */
package com.elmetra.clubx.base.network.model;

import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Avatar;
import com.elmetra.clubx.base.entity.Balance;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.StepBestRecords;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.ServiceFactory;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ioption.IUserService;
import com.elmetra.clubx.base.rep.BaseRep;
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
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

public class UserModel extends BaseModel {

    /**
     * Fetches a profile by uid, whereas getCurrenetUserInfo below asks for the current user
     * without sending any id.
     */
    public void getUserInfo(final String uid, final DataCallback<User> callback) {
        IUserService mIUserService = ServiceFactory.provideClientApi(IUserService.class, callback);
        Observable<User> observable = mIUserService.getUserInfo(uid);
        setSubscribe(observable, callback);
    }


    public void getCurrenetUserInfo(final DataCallback<User> callback) {
        IUserService mIUserService = ServiceFactory.provideClientApi(IUserService.class, callback);
        Observable<User> observable = mIUserService.getCurrentUserInfo();
        setSubscribe(observable, callback);
    }

    /**
     * The update methods each send one typed request object and all answer with a User, so callers
     * receive the user record back through the callback.
     */
    public void updateUserName(NameReq req,final  DataCallback<User> callback) {
        IUserService mIUserService = ServiceFactory.provideClientApi(IUserService.class, callback);
        Observable<User> observable = mIUserService.updateUserName(req);
        setSubscribe(observable, callback);
    }


    public void updateHeight(HeightReq req,final DataCallback<User> callback) {
        IUserService mIUserService = ServiceFactory.provideClientApi(IUserService.class, callback);
        Observable<User> observable = mIUserService.updateUserHeight(req);
        setSubscribe(observable, callback);
    }

    public void updateWeight(WeightReq req, final DataCallback<User> callback) {
        IUserService mIUserService = ServiceFactory.provideClientApi(IUserService.class, callback);
        Observable<User> observable = mIUserService.updateUserWeight(req);
        setSubscribe(observable, callback);
    }

    public void updateDob(DobReq req, final DataCallback<User> callback) {
        IUserService mIUserService = ServiceFactory.provideClientApi(IUserService.class, callback);
        Observable<User> observable = mIUserService.updateUserDob(req);
        setSubscribe(observable, callback);
    }

    public void updateUserClub(UserClubIdReq req,final  DataCallback<User> callback) {
        IUserService mIUserService = ServiceFactory.provideClientApi(IUserService.class, callback);
        Observable<User> observable = mIUserService.updateUserClub(req);
        setSubscribe(observable, callback);
    }

    public void updateGoal(GoalReq req, final DataCallback<User> callback) {
        IUserService mIUserService = ServiceFactory.provideClientApi(IUserService.class, callback);
        Observable<User> observable = mIUserService.updateUserGoal(req);
        setSubscribe(observable, callback);
    }

    /**
     * The do-not-disturb switch and its time window are sent by separate methods with separate
     * request types.
     */
    public void updateDndEnable(DndReq req, DataCallback<User> callback) {
        IUserService mIUserService = ServiceFactory.provideClientApi(IUserService.class, callback);
        Observable<User> observable = mIUserService.updateDnd(req);
        setSubscribe(observable, callback);
    }
    public void updateDndTime(DndTimeReq req, DataCallback<User> callback) {
        IUserService mIUserService = ServiceFactory.provideClientApi(IUserService.class, callback);
        Observable<User> observable = mIUserService.updateDndTime(req);
        setSubscribe(observable, callback);
    }
    /**
     * club_id travels as its own argument beside the MemberBean body, and the response is still a
     * User.
     */
    public void updateTeamChat(int club_id, MemberBean req, DataCallback<User> callback) {
        IUserService mIUserService = ServiceFactory.provideClientApi(IUserService.class, callback);
        Observable<User> observable = mIUserService.updateTeamChat(club_id, req);
        setSubscribe(observable, callback);
    }

    public void updateGender(GenderReq req,final  DataCallback<User> callback) {
        IUserService mIUserService = ServiceFactory.provideClientApi(IUserService.class, callback);
        Observable<User> observable = mIUserService.updateUserGender(req);
        setSubscribe(observable, callback);
    }

    /**
     * Sends several profile fields at once through UpdateUserInfoReq, unlike the single-field
     * update methods above.
     */
    public void updateUserInfo(UpdateUserInfoReq req, final  DataCallback<User> callback){
        IUserService mIUserService = ServiceFactory.provideClientApi(IUserService.class, callback);
        Observable<User> observable = mIUserService.updateUserInfo(req);
        setSubscribe(observable, callback);
    }

    /**
     * Failures that occur before a request exists go straight to dataCallback.onFailure with an
     * Error carrying a short code and a user-facing detail message. Callers therefore see these
     * failures through the same callback as any other.
     */
    public void uploadAvatar(String userId, String path, final DataCallback<Avatar> dataCallback) {
        try {
            File file = new File(path);
            // A missing file ends here with code filenotfound, and no request is built or sent.
            if (!file.exists()) {
                com.elmetra.clubx.base.entity.Error error = new com.elmetra.clubx.base.entity.Error();
                error.setCode("filenotfound");
                error.setDetail("头像不存在,请重新选择");
                dataCallback.onFailure(error);
            } else {
                RequestBody requestFile =
                        RequestBody.create(MediaType.parse("multipart/form-data"), file);


                // The part is named avatar and carries the file's own name; for example, a path
                // ending in a.jpg uploads under avatar with the filename a.jpg.
                MultipartBody.Part body =
                        MultipartBody.Part.createFormData("avatar", file.getName(), requestFile);

                IUserService mIUserService = ServiceFactory.provideClientApi(IUserService.class, dataCallback);
                Observable<Avatar> observable = mIUserService.updateUserAvatar(userId, body);
                setSubscribe(observable, dataCallback);
            }

        } catch (Exception e) {
            // Only exceptions thrown synchronously inside the try arrive here, such as those from
            // building the body or starting the request. The crash report comes first, and any
            // exception raised while reporting is swallowed so the failure callback below is still
            // reached.
            try {
                if (null != e.getStackTrace()) {
                    // The copy is one element longer so the avatar path can ride along in the
                    // report. With a three-frame trace, frames 0 to 2 are copied and index 3
                    // receives the synthetic frame.
                    StackTraceElement[] stackTraceElements = new StackTraceElement[e.getStackTrace().length + 1];
                    for (int i = 0; i < e.getStackTrace().length; i++) {
                        stackTraceElements[i] = e.getStackTrace()[i];
                    }
                    // The path goes into the file-name slot of a made-up frame with line number 0,
                    // since a StackTraceElement has no free-text field.
                    StackTraceElement element = new StackTraceElement("test", "test", "path: " + path, 0);

                    stackTraceElements[stackTraceElements.length - 1] = element;//在栈底附加头像路径信息
                    e.setStackTrace(stackTraceElements);
                }
                e.setStackTrace(e.getStackTrace());
                CrashReport.postCatchedException(e);
            } catch (Exception e1) {

            }
            // Reached after every caught exception, whether or not reporting succeeded, with code
            // uploadfailed.
            com.elmetra.clubx.base.entity.Error error = new com.elmetra.clubx.base.entity.Error();
            error.setCode("uploadfailed");
            error.setDetail("头像上传失败,请重试");
            dataCallback.onFailure(error);
        }
    }
    /**
     * Device registration sends the given RegisterDeviceReq unchanged and answers with a
     * RegisterDeviceRep.
     */
    public void registerDevice(RegisterDeviceReq registerDeviceReq, final DataCallback<RegisterDeviceRep> dataCallback){
        IUserService mIUserService = ServiceFactory.provideClientApi(IUserService.class, dataCallback);
        Observable<RegisterDeviceRep> observable = mIUserService.registerDevice(registerDeviceReq);
        setSubscribe(observable, dataCallback);
    }

    /**
     * Sends only the user id and expects a plain BaseRep in reply.
     */
    public void userBack(String userid ,DataCallback<BaseRep> dataCallback) {
        IUserService mIUserService = ServiceFactory.provideClientApi(IUserService.class, dataCallback);
        Observable<BaseRep> observable = mIUserService.userBack(userid);
        setSubscribe(observable, dataCallback);
    }

    /**
     * No user id is passed for the balance request; only the callback is supplied.
     */
    public void balance(DataCallback<Balance> dataCallback){
        IUserService mIUserService = ServiceFactory.provideClientApi(IUserService.class, dataCallback);
        Observable<Balance> observable = mIUserService.getUserBalance();
        setSubscribe(observable, dataCallback);
    }

    public void getBestRecord(DataCallback<StepBestRecords> dataCallback){
        IUserService mIUserService = ServiceFactory.provideClientApi(IUserService.class, dataCallback);
        // The user id is read from the UserAction singleton at call time rather than taken as a
        // parameter, so the id sent is whichever one it holds at that moment.
        Observable<StepBestRecords> observable = mIUserService.getBestRecords(UserAction.getInstance().getUserId());
        setSubscribe(observable, dataCallback);

    }
}
