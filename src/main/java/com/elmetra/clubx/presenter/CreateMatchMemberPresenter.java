/*
 * Loads the departments of the current club for the view's department id. getDatas reads the club
 * id from UserAction, opens the loading dialog, asks ClubModel for the members, and on reply
 * closes the dialog and hands the departments to the view; on failure it only closes the dialog.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.db.action.UserAction;
import com.elmetra.clubx.model.ClubModel;
import com.elmetra.clubx.model.DataCallback;
import com.elmetra.clubx.model.bean.Error;
import com.elmetra.clubx.model.bean.Members;
import com.elmetra.clubx.presenter.iview.ICreateMatchMemberView;

public class CreateMatchMemberPresenter {

    private ICreateMatchMemberView mView;
    private ClubModel mModel;

    public CreateMatchMemberPresenter(ICreateMatchMemberView iView) {
        mView = iView;
        mModel = new ClubModel();
    }

    public void getDatas(){
        int club_id = UserAction.getInstance().getCurrentClubId();
        mView.showLoadingDialog();
        mModel.getMembers(club_id, mView.getDeptId(), new DataCallback<Members>() {
            @Override
            public void onSuccess(Members members) {
                super.onSuccess(members);
                mView.closeLoadingDialog();
                // Only the departments list of Members reaches the view.
                mView.refreshView(members.departments);
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                mView.closeLoadingDialog();
            }
        });
    }
}
