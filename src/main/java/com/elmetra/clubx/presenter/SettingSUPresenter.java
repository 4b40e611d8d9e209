/*
 * Manages club administrator roles for an ISettingSUView, always within the current club id taken
 * from UserAction. updateRole takes pending RoleBeans from the view one at a time and sends them
 * in sequence. getManagers loads one page of admins, using the view's limit and offset, and hands
 * them back to the view.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.ClubAdmins;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.RoleBean;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.presenter.iview.ISettingSUView;

import java.util.List;

public class SettingSUPresenter {
    private ISettingSUView mISettingSUView;
    private ClubModel mClubModel;

    public SettingSUPresenter(ISettingSUView iSettingSUView) {
        mISettingSUView = iSettingSUView;
        mClubModel = new ClubModel();
    }

    /**
     * Each successful update calls updateRole again, so requests run strictly one after another.
     * For example, three pending roles give three requests, and a fourth call then sees null. A
     * null from getNextRoleBean ends the chain: it closes the dialog and calls onRefresh, even
     * when nothing was sent. A failure closes the dialog and stops, so the remaining roles are not
     * sent and onRefresh is not called.
     */
    public void updateRole() {
        RoleBean roleBean = mISettingSUView.getNextRoleBean();
        if (roleBean == null) {
            mISettingSUView.closeLoadingDialog();
            mISettingSUView.onRefresh();
            return;
        }
        mISettingSUView.showLoadingDialog();
        mClubModel.updateRole(UserAction.getInstance().getCurrentClubId(), roleBean, new DataCallback<OKRep>() {
            @Override
            public void onSuccess(OKRep okRep) {
                super.onSuccess(okRep);
                updateRole();
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                mISettingSUView.closeLoadingDialog();
            }
        });
    }

    public void getManagers() {
        mISettingSUView.showLoadingDialog();
        mClubModel.getAdmins(UserAction.getInstance().getCurrentClubId(), mISettingSUView.getLimit(), mISettingSUView.getOffset(), new DataCallback<ClubAdmins>() {
            @Override
            public void onSuccess(ClubAdmins adminsRep) {
                super.onSuccess(adminsRep);
                getMembersInfo(adminsRep.getAdmins());
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                mISettingSUView.closeLoadingDialog();
            }
        });
    }

    /**
     * Closes the dialog and passes the admin list to the view unchanged, without making further
     * requests.
     */
    private void getMembersInfo(List<MemberBean> memberBeans) {
        mISettingSUView.closeLoadingDialog();
        mISettingSUView.refreshManagers(memberBeans);
    }
}
