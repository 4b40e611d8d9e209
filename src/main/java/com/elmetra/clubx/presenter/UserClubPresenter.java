/*
 * Loads the signed-in user's clubs and club-level data into caches, then signals the end with one
 * OnClubInfoLoaded event. getMyClub stores the club list and calls getClubUserInfo. That starts a
 * chain: the club user's member record (kept as manager), then the user's own member record, then
 * its department. Each branch of the chain ends by posting the event, either at its last step or
 * at the step that fails. Alongside, cacheVipState saves a VIP flag to preferences, outside that
 * event.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.Clubs;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.Members;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.base.network.model.CommonModel;
import com.elmetra.clubx.base.rep.VipLockRep;
import com.elmetra.clubx.base.util.NetWorkUtils;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.OnClubInfoLoaded;
import com.elmetra.clubx.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class UserClubPresenter {
    /**
     * May be null. The requests still run then, but no loading dialog is shown or closed.
     */
    private BaseActivity activity;

    private ClubModel mClubModel;

    public UserClubPresenter(BaseActivity activity) {
        this.activity = activity;
        mClubModel = new ClubModel();
    }

    public void getMyClub() {
        if (activity != null) {
            activity.showLoadingDialog();
        }
        mClubModel.getMyClubs(new DataCallback<Clubs>() {
            @Override
            public void onSuccess(Clubs response) {
                if (activity != null) {
                    // The dialog covers only the club-list request; the rest of the chain runs
                    // without it.
                    activity.closeLoadingDialog();
                }
                ClubCache.init().setMyClubs(response);
                getClubUserInfo();
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                if (activity != null) {
                    activity.closeLoadingDialog();
                }
                CEventBus.getDefault().post(new OnClubInfoLoaded());
            }
        });
    }

    private void getClubUserInfo() {
        final UserAction userCache = UserAction.getInstance();
        int club_id = userCache.getCurrentUserInfo().getCurrent_club_id();
        // A club id below 1, such as 0, skips every lookup and ends the load at once.
        if (club_id < 1) {
            CEventBus.getDefault().post(new OnClubInfoLoaded());
            return;
        }
        // Held as final for use in the nested callbacks below; the club id is effectively final
        // too.
        final String user_id = userCache.getUserId();
        final ClubBean currentClub = ClubCache.init().getCurrentClub();
        // When no current club is cached, neither the member chain nor the VIP lookup runs; the end
        // event is posted at once.
        if (currentClub != null) {
            List<String> userids = new ArrayList<>();
            // When the club has no user, "0" is sent as the id. The null check in the loop then
            // stores no manager.
            userids.add(currentClub.getUser() == null ? "0" : currentClub.getUser().getId());
            mClubModel.getMembersInfo(club_id, userids, new DataCallback<Members>() {
                @Override
                public void onSuccess(Members response) {
                    super.onSuccess(response);
                    if (response != null && response.members != null) {
                        // A member becomes manager only if its user_id equals the club user's id;
                        // if several match, the last one stays in the cache.
                        for (MemberBean memberBean : response.members) {
                            if(currentClub.getUser() != null && memberBean.getUser_id().equals(currentClub.getUser().getId())){
                                ClubCache.init().setManager(memberBean);
                            }

                        }
                    }

                    // This starts only after the members response, whatever it held. A failed
                    // members request ends the chain, so the user's own record is not fetched.
                    mClubModel.getClubUserInfo(club_id, user_id, new DataCallback<MemberBean>() {
                        @Override
                        public void onSuccess(MemberBean response) {
                            super.onSuccess(response);
                            // The current User is attached to the member record before caching, so
                            // readers of the cached member info get the user with it.
                            response.setUser(userCache.getCurrentUserInfo());
                            userCache.setClubMemberInfo(response);
                            getDeptInfo(club_id, response.getDepartment_id());
                        }

                        @Override
                        public void onFailure(Error error) {
                            super.onFailure(error);
                            CEventBus.getDefault().post(new OnClubInfoLoaded());
                        }
                    });
                }

                @Override
                public void onFailure(Error error) {
                    super.onFailure(error);
                    CEventBus.getDefault().post(new OnClubInfoLoaded());
                }
            });
            // This starts right after the members request is sent, not after it returns, so the
            // VIP flag may be saved before or after OnClubInfoLoaded is posted.
            cacheVipState(currentClub);
        } else {
            CEventBus.getDefault().post(new OnClubInfoLoaded());
        }
    }

    /**VIP解锁状态缓存*/
    private void cacheVipState(final ClubBean clubBean){
        // Offline or with no club, nothing is requested and any earlier saved flag stays.
        if(clubBean ==null || !NetWorkUtils.isNetworkConnected(ElmetraApp.getContext()))
            return;
        new CommonModel().getVipLock(clubBean.getId(), new DataCallback<VipLockRep>() {
            @Override
            public void onSuccess(VipLockRep response) {
                super.onSuccess(response);
                if(response !=null){
                    // Stored under "club_vip_on" as computed from the club and the response. A
                    // null response or a failure leaves the stored value unchanged.
                    SPaction.getInstance().save("club_vip_on",CommonUtil.isClubVipAvailable(clubBean, response));
                }
            }

            @Override
            public void onFailure(Error error) {
            }
        });
    }

    private void getDeptInfo(int club_id, int deptid) {
        mClubModel.getDepartmentInfo(club_id, deptid,
                new DataCallback<DepartmentBean>() {
                    @Override
                    public void onSuccess(DepartmentBean response) {
                        super.onSuccess(response);
                        // This writes into the member info cached just before this request, so
                        // getClubUserInfo's success must have run first.
                        UserAction.getInstance().getClubMemberInfo().setDepartment(response);
                        CEventBus.getDefault().post(new OnClubInfoLoaded());
                    }

                    @Override
                    public void onFailure(Error error) {
                        super.onFailure(error);
                        CEventBus.getDefault().post(new OnClubInfoLoaded());
                    }
                });
    }

}
