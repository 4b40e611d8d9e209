/*
 * Adds and removes department managers for the current club by sending member updates through
 * ClubModel and repeating each success in the view. addDeptManagers works through a queue held by
 * the view: it takes one member from getNextMember, updates it, and on success calls itself for
 * the next one. The chain stops when the view returns null or a request fails. cancelDeptManage
 * sends one update and removes the row at the position read before the request. getManagers loads
 * the department's members and adds those whose role is 1.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.Members;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.presenter.iview.ISettingDeptManagerView;

/**
 * 设置部门主管
 */
public class SettingDeptManagerPresenter {

    private ISettingDeptManagerView iView;
    private ClubModel mClubModel;

    public SettingDeptManagerPresenter(ISettingDeptManagerView iSettingDeptManagerView){
        this.iView = iSettingDeptManagerView;
        this.mClubModel = new ClubModel();
    }

    public void cancelDeptManage(){

        iView.showLoadingDialog();

        int club_id = UserAction.getInstance().getCurrentClubId();
        // The position is captured before the request, so the row removed on success is the one
        // chosen when the call started.
        final int position = iView.getRemoveMemberPosition();
        mClubModel.updateMemberInfo(club_id, iView.getCancelMember(), new DataCallback<MemberBean>() {
            @Override
            public void onSuccess(MemberBean memberBean) {
                super.onSuccess(memberBean);
                iView.closeLoadingDialog();
                iView.removeManager(position);

            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                iView.closeLoadingDialog();
            }
        });

    }


    public void addDeptManagers(){

        iView.showLoadingDialog();
        int club_id = UserAction.getInstance().getCurrentClubId();

        MemberBean member = iView.getNextMember();
        // A null member ends the chain; on the success path, this is the only place where the
        // dialog is closed.
        if (member == null)
        {
            iView.closeLoadingDialog();
            return;
        }

        mClubModel.updateMemberInfo(club_id, member, new DataCallback<MemberBean>() {
            @Override
            public void onSuccess(MemberBean memberBean) {
                super.onSuccess(memberBean);
                // The next update starts before this member is added to the view. Requests
                // therefore run one at a time, and the dialog stays open until the queue is empty.
                addDeptManagers();
                iView.addManager(memberBean);
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                iView.closeLoadingDialog();
            }
        });

    }

    public void getManagers(){
        int club_id = UserAction.getInstance().getCurrentClubId();
        mClubModel.getMembers(club_id, iView.getDeptId(), 100, 0, new DataCallback<Members>() {
            @Override
            public void onSuccess(Members members) {
                super.onSuccess(members);
                iView.closeLoadingDialog();

                for (MemberBean memberBean : members.members) {
                    // Role 1 marks a manager here; members with any other role are skipped.
                    if (memberBean.getRole() == 1)
                        iView.addManager(memberBean);
                }
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                iView.closeLoadingDialog();
            }
        });
    }


}
