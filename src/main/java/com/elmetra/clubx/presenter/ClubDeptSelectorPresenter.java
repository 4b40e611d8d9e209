/*
 * Loads the child departments of the view's club and department, sums their member counts, and
 * passes the list and the total to the view wrapped in a DepartmentCache.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.DepartmentCache;
import com.elmetra.clubx.base.entity.Departments;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.presenter.iview.IClubDeptSelectorView;

public class ClubDeptSelectorPresenter {

    private IClubDeptSelectorView iView;
    private ClubModel mClubModel;

    public ClubDeptSelectorPresenter(IClubDeptSelectorView iView){
        this.iView = iView;
        this.mClubModel = new ClubModel();
    }

    public void getDepts(){
        iView.showLoadingDialog();
        mClubModel.getDepartmentList(iView.getClubId(), iView.getDeptId(), "false", new DataCallback<Departments>() {
            @Override
            public void onSuccess(Departments departments) {
                super.onSuccess(departments);
                iView.closeLoadingDialog();


                // The person total is the sum of each department's count. For example, departments
                // with 3 and 5 give 8, and an empty list gives 0.
                int personCount = 0;
                for (DepartmentBean bean : departments.departments){
                    personCount+=bean.getCount();
                }
                // The club and department ids are read from the view again here, at callback time,
                // not captured when the request was sent.
                DepartmentCache departmentCache = new DepartmentCache(iView.getClubId(), iView.getDeptId(), personCount, departments.departments);

                // The view's own isNeedCache answer is passed along with the data.
                iView.updateUI(departmentCache, iView.isNeedCache());


            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                iView.closeLoadingDialog();
            }
        });
    }

}
