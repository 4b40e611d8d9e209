/*
 * Loads the members of one club department in a single paged request and passes the returned
 * member and department lists to the view together.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.entity.Members;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.presenter.iview.IMoveMemberView;

public class MoveMemberPresenter {

    private ClubModel mClubModel;
    private IMoveMemberView iView;

    public MoveMemberPresenter(IMoveMemberView moveMemberView) {
        iView = moveMemberView;
        mClubModel = new ClubModel();
    }

    public void getMembersAndDepts() {
        iView.showLoadingDialog();
        // The view supplies the club, department, limit and offset directly. No page arithmetic
        // happens here.
        mClubModel.getMembers(iView.getClubId(), iView.getDeptId(),
                iView.getLimit(), iView.getOffset(), new DataCallback<Members>() {
                    @Override
                    public void onSuccess(Members response) {
                        super.onSuccess(response);
                        // The view is refreshed before the loading dialog is closed. A failure
                        // only closes the dialog and leaves the shown lists as they were.
                        iView.refreshUI(response.members, response.departments);
                        iView.closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                        super.onFailure(error);
                        iView.closeLoadingDialog();
                    }
                });
    }
}
