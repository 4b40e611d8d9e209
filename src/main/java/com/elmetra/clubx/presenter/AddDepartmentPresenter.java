/*
 * Creates a department in the current club, stores it in the local club database, and then adds
 * the members the view has queued, one request at a time. addDepartment sends the request and
 * passes the new department's id to addMembers. addMembers asks the view for the next member and
 * calls itself again from each success callback. It stops when the view returns null. The loading
 * indicator is shown before each request and hidden in each callback.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.database.dao.impl.ClubDaoImpl;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.req.AddDeptReq;
import com.elmetra.clubx.presenter.iview.IAddDepartmentView;

public class AddDepartmentPresenter extends BasePresenter {
    IAddDepartmentView mView;
    ClubModel mModel;

    public AddDepartmentPresenter(IAddDepartmentView view) {
        mView = view;
        mModel = new ClubModel();
    }

    public void addDepartment(String name, final int parent_id){
        // The club id is read once, when the request is built, and parent_id goes into the request
        // body.
        final int club_id = UserAction.getInstance().getCurrentClubId();
        AddDeptReq bean = new AddDeptReq();
        bean.setName(name);
        bean.setParent_id(parent_id);

        mView.showLoadingView();
        mModel.createDepartment(club_id, bean, new DataCallback<DepartmentBean>() {
            @Override
            public void onSuccess(DepartmentBean departmentBean) {
                super.onSuccess(departmentBean);
                mView.hideLoadingView();

                // The department returned by the server, with its assigned id, is stored locally
                // before any member is added, so addMembers gets the server's id.
                ClubDaoImpl dao = new ClubDaoImpl();
                dao.insertNewDepartment(departmentBean);
                addMembers(departmentBean.getId());
            }

            @Override
            public void onFailure(Error error){
                super.onFailure(error);
                mView.hideLoadingView();
            }
        });

    }

    // Adds the view's pending members one after another to the new department
    private void addMembers(final int dept_id){
        mView.showLoadingView();
        // Each call takes one member from the view, so the view decides the order and when the
        // list is used up.
        MemberBean memberBean = mView.addNextMember();
        // A null member ends the chain. A failed add also ends it, because onFailure does not call
        // addMembers again.
        if (memberBean!=null) {
            mModel.addMember(UserAction.getInstance().getCurrentClubId(), dept_id, memberBean.getUser_id(), new DataCallback<OKRep>() {
                @Override
                public void onSuccess(OKRep okRep) {
                    super.onSuccess(okRep);
                    mView.hideLoadingView();
                    // Recursing from the success callback means only one add request is in flight
                    // at a time.
                    addMembers(dept_id);
                }

                @Override
                public void onFailure(Error error){
                    super.onFailure(error);
                    mView.hideLoadingView();
                }
            });
        }
    }


}
