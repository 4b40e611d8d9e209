/*
 * Handles pass-through (transport) messages about club membership. A caller builds one instance
 * per message and calls process(), which dispatches on the message's event name. For "kickout",
 * the club is dropped from ClubCache. If it was the user's current club, the app switches to
 * another club on the server and restarts HomeActivity with a dialog; otherwise it only shows an
 * alert over the current Activity. For "role_change", it updates the current member's role and
 * department and posts OnClubInfoLoaded over EventBus.
 */
package com.elmetra.clubx.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.Clubs;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.exception.AppManager;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.base.req.UserClubIdReq;
import com.elmetra.clubx.biz.HomeActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.im.model.base.Transport;
import com.elmetra.clubx.presenter.events.ClubSwitched;
import com.elmetra.clubx.presenter.events.OnClubInfoLoaded;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * <p>
 * Note:穿透消息处理
 */

public class TransportProcessor {
    /**
     * Used only to start HomeActivity; it need not be an Activity, because toHomeActivity adds
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mContext;
    private Transport.TransportData mTransportData;
    private TransportProcessor(){}

    public TransportProcessor(Context context,Transport.TransportData data){
        mContext = context;
        mTransportData = data;
    }

    /**
     * The event name must be non-null, since logicProcess calls equals on it.
     */
    public void process(){
        String action = mTransportData.getEvent_name();
        logicProcess(action);
    }

    /**
     * Any event name other than the two handled ones is silently ignored.
     */
    private void logicProcess(String action){
        if (action.equals("kickout")){
            kickout();
        }else if (action.equals("role_change")){
            roleChange();
        }
    }

    private void kickout(){
        int clubId = mTransportData.getClub_id();
        User user = UserAction.getInstance().getCurrentUserInfo();
        // The club is removed from the cache before getMyClubs() is read below, so the club being
        // left can never be picked as the replacement.
        ClubCache.init().removeClub(clubId);

        // Only a kick from the club the user is currently in forces a club switch and a restart of
        // the home screen.
        if (user.getCurrent_club_id() == clubId){
            Clubs clubs = ClubCache.init().getMyClubs();
            String suffix = "";
            // Falls back to the first remaining cached club. For example, if the user is kicked
            // from club 7 and the cache now holds [12, 30], club 12 becomes current and its name
            // is added to the message.
            if (clubs!=null&&clubs.clubs!=null&&clubs.clubs.size()>0){
                ClubBean clubBean = clubs.clubs.get(0);
                updateCurrentClubId(clubBean.getId());
                suffix = ",现已自动切换到俱乐部:"+clubBean.getName();
            }else {
                // With no clubs left, the current club id is set to 0 on the server.
                updateCurrentClubId(0);
            }
            // updateCurrentClubId is asynchronous, so HomeActivity is started before the server
            // confirms the switch; ClubSwitched is posted later, on success.
            toHomeActivity(653, true, "你已被管理员移除出俱乐部:"+mTransportData.getClub_name()+suffix);
        }else {
            // Both subscription and observation run on the main thread, so the Activity is read
            // and the dialog built there, as Android UI work requires. Nothing is shown if no
            // current Activity is tracked.
            Observable.create(new Observable.OnSubscribe<Activity>() {
                @Override
                public void call(Subscriber<? super Activity> subscriber) {
                    Activity activity = AppManager.getInstance().getCurrentAct();
                    subscriber.onNext(activity);
                }
            }).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Activity>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Activity activity) {
                            if (activity!=null){
                                DialogUtil dialogUtil = new DialogUtil(activity);
                                dialogUtil.createAlertDialog("你已被管理员移除出俱乐部:"+mTransportData.getClub_name());
                            }
                        }
                    });
        }
    }

    /**
     * Acts only when the message concerns the club the user is currently viewing; role changes in
     * other clubs are dropped.
     */
    private void roleChange(){
        int clubId = mTransportData.getClub_id();
        int current_club_id = UserAction.getInstance().getCurrentClubId();
        if (clubId==current_club_id){
            MemberBean memberBean = UserAction.getInstance().getClubMemberInfo();
            memberBean.setRole(mTransportData.getNew_role());
            memberBean.setDepartment_id(mTransportData.getDepartment_id());
            // Listeners are told to refresh club info after the member object has already been
            // changed.
            EventBus.getDefault().post(new OnClubInfoLoaded());
        }
    }

    /**
     * The flags travel inside a nested Bundle stored under the "bundle" extra, not as top-level
     * extras. The result argument is not put into the intent.
     */
    private void toHomeActivity(int result,boolean show_dialog,String dialog_content){
        Intent intent = new Intent(mContext, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_new_intent", true);
        bundle.putBoolean("is_transport", true);
        bundle.putBoolean("show_dialog", show_dialog);
        bundle.putString("dialog_content", dialog_content);
        intent.putExtra("bundle", bundle);
        mContext.startActivity(intent);
    }

    /**
     * 修改用户当前俱乐部id
     */
    private void updateCurrentClubId(int currentClubId) {
        final UserClubIdReq userClubIdReq = new UserClubIdReq();
        userClubIdReq.setCurrent_club_id(currentClubId);
        UserModel userModel = new UserModel();
        // On success, the returned User replaces the stored one before ClubSwitched is posted, so
        // subscribers read the new current club id. Failure is passed only to the base callback.
        userModel.updateUserClub(userClubIdReq, new DataCallback<User>() {
            @Override
            public void onSuccess(User user) {
                super.onSuccess(user);
                UserAction.getInstance().saveUser(user);
                EventBus.getDefault().post(new ClubSwitched());
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
            }
        });
    }
}
