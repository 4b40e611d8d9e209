/*
 * Loads the current club's department list for the contacts view, showing the loading view while
 * one ClubModel request runs and passing the returned departments to updateUI on success.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Departments;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.presenter.iview.IMContact;

public class MContactPresenter extends BasePresenter {
    IMContact mView;

    ClubModel mModel;

    public MContactPresenter(IMContact view) {
        mView = view;
        mModel = new ClubModel();
    }

    public void getClubDepartments() {

        mView.showLoadingView();
        // The club id is read from UserAction at call time, so a club switched before the next
        // call changes which list is loaded.
        int clubId = UserAction.getInstance().getCurrentClubId();
        // Offset 0 and "false" are passed as they stand. The loading view is hidden on
        // success and on failure.
        mModel.getDepartmentList(clubId, 0, "false",
                new DataCallback<Departments>() {
                    @Override
                    public void onSuccess(Departments data) {
                        super.onSuccess(data);
                        mView.hideLoadingView();
                        // data.departments is passed on as it stands; a failure leaves the view's
                        // current list untouched.
                        mView.updateUI(data.departments);
                    }

                    @Override
                    public void onFailure(Error error) {
                        super.onFailure(error);
                        mView.hideLoadingView();
                    }
                });

    }
}
