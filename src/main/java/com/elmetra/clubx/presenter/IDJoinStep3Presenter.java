/*
 * Handles the last step of joining a club: join validates the form fields read from
 * IJoinStep3View, sends the join request through ClubModel and records the club in ClubCache on
 * success. setCurrentClub then makes that club the user's current one, and getAutoDept loads a
 * department for the club from an id supplied by the view. Each request opens the view's loading
 * dialog, and both callbacks close it.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.base.rep.BaseRep;
import com.elmetra.clubx.base.req.UserClubIdReq;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.ClubSwitched;
import com.elmetra.clubx.presenter.iview.IJoinStep3View;

public class IDJoinStep3Presenter {
    private IJoinStep3View iJoinStep3View;
    private ClubModel clubModel;

    public IDJoinStep3Presenter(IJoinStep3View view) {
        this.iJoinStep3View = view;
        clubModel = new ClubModel();
    }

    /**
     * Checks run in order, and the first failure shows its toast and stops before any request is
     * sent.
     */
    public void join() {
        String realName = iJoinStep3View.getRealName();
        if (realName.length() <= 0) {
            iJoinStep3View.showToast(R.string.error_input_realname);
            return;
        }
        String mobile = iJoinStep3View.getMobile();
        // The mobile number is optional, but a non-empty one must be exactly 11 characters. For
        // example, "" passes, while "1380013" (7 characters) is rejected.
        if (mobile.length() > 0 && mobile.length() != 11) {
            iJoinStep3View.showToast(R.string.error_input_mobile);
            return;
        }
        String email = iJoinStep3View.getEmail();
        // The email is optional, but a non-empty one only has to contain an @ somewhere.
        if (email.length() > 0 && !email.contains("@")) {
            iJoinStep3View.showToast(R.string.error_input_email);
            return;
        }

        DepartmentBean department = iJoinStep3View.getDepartment();
        // When no department was chosen, a placeholder with id 0 is sent in its place.
        if (department == null) {
            department = new DepartmentBean();
            department.setId(0);
        }
        final ClubBean clubBean = iJoinStep3View.getClubBean();
        iJoinStep3View.showLoadingDialog();
        clubModel.joinClub(clubBean.getId(), department.getId(), email, mobile, realName, clubBean.getVerify_code(), new DataCallback<BaseRep>() {
            @Override
            public void onSuccess(BaseRep baseRep) {
                // The club is added to the local cache only after the server accepts the join; it
                // does not become the current club here.
                ClubCache.init().addNewClub(clubBean);
                iJoinStep3View.closeLoadingDialog();
                iJoinStep3View.success();
            }

            @Override
            public void onFailure(Error error) {
                iJoinStep3View.closeLoadingDialog();
                // Server errors are shown using the detail text from the error reply.
                iJoinStep3View.showMessage(error.getDetail());
            }
        });
    }

    /**
     * Works like a club switch on the home screen, but with a loading dialog and a final
     * joinSwitched call. The event is posted after the user and the cached club are saved.
     */
    public void setCurrentClub() {
        UserClubIdReq req = new UserClubIdReq();
        final ClubBean clubBean = iJoinStep3View.getClubBean();
        req.setCurrent_club_id(clubBean.getId());
        iJoinStep3View.showLoadingDialog();
        new UserModel().updateUserClub(req, new DataCallback<User>() {
            @Override
            public void onSuccess(User user) {
                super.onSuccess(user);
                iJoinStep3View.closeLoadingDialog();
                UserAction.getInstance().saveUser(user);
                ClubCache.init().setCurrentClub(clubBean);
                CEventBus.getDefault().post(new ClubSwitched());
                iJoinStep3View.joinSwitched();
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                iJoinStep3View.closeLoadingDialog();
            }
        });
    }

    public void getAutoDept() {
        iJoinStep3View.showLoadingDialog();
        ClubBean bean = iJoinStep3View.getClubBean();

        // The department id comes from the view, and the loaded bean is handed back to it,
        // presumably to prefill the department choice.
        clubModel.getDepartmentInfo(bean.getId(), iJoinStep3View.getAutoDeptId(), new DataCallback<DepartmentBean>() {
            @Override
            public void onSuccess(DepartmentBean data) {
                super.onSuccess(data);
                iJoinStep3View.setAutoDeptBean(data);
                iJoinStep3View.closeLoadingDialog();
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                iJoinStep3View.closeLoadingDialog();
            }
        });
    }
}
