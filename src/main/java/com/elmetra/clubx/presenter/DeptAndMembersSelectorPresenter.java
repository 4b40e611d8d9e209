/*
 * Loads one page of a department's sub-departments and members, and shows either or both in the
 * view depending on the view's show mode.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.Members;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.presenter.iview.ISelectorView;

import java.util.ArrayList;

public class DeptAndMembersSelectorPresenter {
    private ISelectorView mView;
    private ClubModel mModel;

    public DeptAndMembersSelectorPresenter(ISelectorView view) {
        this.mView = view;
        this.mModel = new ClubModel();
    }

    public void getDatas(){
        mView.showLoadingDialog();
        // Club, department, page size and offset all come from the view, whereas ContactPresenter
        // reads the club from UserAction.
        mModel.getMembers(mView.getClubId(), mView.getDeptId(), mView.getLimit(), mView.getOffset(), new DataCallback<Members>(){

            @Override
            public void onSuccess(Members members) {
                super.onSuccess(members);
                mView.closeLoadingDialog();
                // The mode picks which part of the response is shown, and the other part is
                // replaced by an empty list rather than null. For example, DEPT passes
                // members.departments with an empty member list. The switch has no default, so a
                // value outside these three cases leaves the view unrefreshed.
                switch (mView.getShowMode()){
                    case DEPT:
                        mView.refreshView(members.departments, new ArrayList<MemberBean>());
                        break;
                    case MEMBER:
                        mView.refreshView(new ArrayList<DepartmentBean>(), members.members);
                        break;
                    case BOTH:
                        mView.refreshView(members.departments, members.members);
                        break;
                }
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                mView.closeLoadingDialog();
            }
        });
    }
}
