/*
 * Serves a contact list with two requests against the current club: a paged member listing for one
 * department and a keyword search. The club id is read from UserAction on every call. Results go
 * to refreshUI or searchComplete, and the loading dialog is closed on both success and failure.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.database.dao.impl.ClubDaoImpl;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.Members;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.presenter.iview.IContactView;

public class ContactPresenter extends BasePresenter {
    IContactView mView;
    ClubModel mModel;

    public ContactPresenter(IContactView view) {
        mView = view;
        mModel = new ClubModel();
    }

    public void getDatas(){
        int club_id = UserAction.getInstance().getCurrentClubId();

        mView.showLoadingDialog();
        // The department, page size and offset come from the view, so each call fetches the page
        // the view currently points to.
        mModel.getMembers(club_id, mView.getDeptId(), mView.getLimit(), mView.getOffset(), new DataCallback<Members>() {
            @Override
            public void onSuccess(Members members) {
                super.onSuccess(members);
                // The list is refreshed before the dialog is closed.
                mView.refreshUI(members);
                mView.closeLoadingDialog();

            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                mView.closeLoadingDialog();
            }
        });

    }

    public void searchMembers(){
        mView.showLoadingDialog();
        int club_id = UserAction.getInstance().getCurrentClubId();
        // Only the club and keyword are sent; unlike getDatas, no department or paging values are
        // passed.
        mModel.searchMember(club_id, mView.getKeyword(), new DataCallback<Members>(){
            @Override
            public void onSuccess(Members members) {
                super.onSuccess(members);

                mView.closeLoadingDialog();

                ClubCache cache = ClubCache.init();
                ClubDaoImpl dao = new ClubDaoImpl();

                // Search results go to searchComplete rather than refreshUI.
                mView.searchComplete(members);
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);

                mView.closeLoadingDialog();
            }
        });
    }


}
