/*
 * Handles the club-switch screen. It loads the user's clubs, caches the list, and shows every club
 * except the current one. When the user picks a club, it tells the server the new current club,
 * then saves the returned user and the chosen club locally, broadcasts ClubSwitched and tells the
 * view. It also fetches the current club user's member record and caches it as manager. Each
 * request shows the view's loading indicator and hides it in both its success and failure
 * callbacks.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.Clubs;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.base.req.UserClubIdReq;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.ClubSwitched;
import com.elmetra.clubx.presenter.iview.ISwitchView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 球队切换处理
 */
public class SwitchPresenter extends BasePresenter {
    private ISwitchView mView;
    private ClubModel mModel;
    private UserModel mUserModel;

    /**
     * 构造方法
     *
     * @param view 需要实现的接口回调
     */
    public SwitchPresenter(ISwitchView view) {
        mView = view;
        mModel = new ClubModel();
        mUserModel = new UserModel();
    }

    /**
     * 更新当前用户的球队
     */
    public void updateClub() {
        UserClubIdReq reqBody = new UserClubIdReq();
        //当前选择的球队
        reqBody.setCurrent_club_id(mView.getNewClub().getId());
        mView.showLoadingView();
        mUserModel.updateUserClub(reqBody, new DataCallback<User>() {
            @Override
            public void onSuccess(User response) {
                super.onSuccess(response);
                mView.hideLoadingView();
                //保存更新后的用户信息
                UserAction.getInstance().saveUser(response);
                //保存新的球队
                ClubCache.init().setCurrentClub(mView.getNewClub());
                // The event is posted only after both the user and the current club are stored, so
                // handlers that read those caches get the new club.
                CEventBus.getDefault().post(new ClubSwitched());
                //切换球队
                mView.switchedClub();
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                mView.hideLoadingView();
            }
        });
    }

    /**
     * 获取当前用户的所有球队
     */
    public void getMyClub(){
        final ClubCache clubCache = ClubCache.init();
        mView.showLoadingView();
        mModel.getMyClubs(new DataCallback<Clubs>() {
            @Override
            public void onSuccess(Clubs response) {
                super.onSuccess(response);
                mView.hideLoadingView();
                // A null list goes to noClubs and leaves the cache untouched. An empty but
                // non-null list is cached and filtered, which gives the view an empty list.
                if (response.clubs == null) {
                    mView.noClubs();
                } else {
                    clubCache.setMyClubs(response);
                    clubFilter(response);
                }
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                mView.hideLoadingView();
            }
        });
    }

    /**
     * 将所有球队与当前正在使用的球队进行过滤处理
     *
     * @param response
     */
    private void clubFilter(Clubs response) {
        // The copy lets the current club be removed without touching response.clubs, which is now
        // held by the cache.
        List<ClubBean> others = new ArrayList<>();
        others.addAll(response.clubs);
        Iterator<ClubBean> iterator = others.iterator();
        // The current club id is read from the saved user in UserAction, not from ClubCache.
        int clubId = UserAction.getInstance().getCurrentClubId();
        while (iterator.hasNext()) {
            ClubBean bean = iterator.next();
            //当前球队过滤掉
            if (bean.getId() == clubId) {
                iterator.remove();
                // Only the first club with a matching id is dropped. With ids 3, 5, 7 and current
                // id 5, the view gets 3 and 7; with no match it gets all three.
                break;
            }
        }
        mView.updateOtherClub(others);
    }

    /**
     * 获取当前球队管理者的信息
     */
    public void getManagerInfo(){
        mView.showLoadingView();
        final ClubBean bean = mView.getCurrentClub();
        // The member fetched is the club's own user from bean.getUser(), so the club must carry a
        // user; that record is stored as manager.
        mModel.getClubUserInfo(bean.getId(), bean.getUser().getId(),
                new DataCallback<MemberBean>() {
                    @Override
                    public void onSuccess(MemberBean response) {
                        super.onSuccess(response);
                        mView.hideLoadingView();
                        ClubCache.init().setManager(response);
                        mView.updateMyClub();
                    }

                    @Override
                    public void onFailure(Error error) {
                        // On failure the cached manager is left as it was and updateMyClub is not
                        // called.
                        mView.hideLoadingView();
                    }
                });
    }
}
