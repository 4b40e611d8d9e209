/*
 * Loads a club's member list page by page and runs keyword searches with the same paging. Each
 * result list goes to the view with a flag that tells which of the two produced it. Both methods
 * turn the view's 1-based page number into an offset of (page - 1) times the page size.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.entity.Members;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.presenter.iview.IMemberListView;

public class MemberListPresenter {

    private IMemberListView mView;
    private ClubModel mClubModel;

    public MemberListPresenter(IMemberListView view) {
        mView = view;
        mClubModel = new ClubModel();
    }

    public void loadMembers() {
        int pageNum = mView.getPageNum();
        // Only the first page opens a loading dialog, so later pages load without it. Closing is
        // still called on every result.
        if (pageNum == 1) {
            mView.showLoadingDialog();
        }
        mClubModel.getMembers(mView.getClubId(), 0, true, mView.getPageSize(), (pageNum - 1) * mView.getPageSize(), new DataCallback<Members>() {
            @Override
            public void onSuccess(Members response) {
                super.onSuccess(response);
                mView.closeLoadingDialog();
                mView.refreshUI(response.members, false);
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                mView.closeLoadingDialog();
            }
        });
    }

    public void searchMember() {
        // Unlike loadMembers, every search page shows the dialog. For example, search page 2 with
        // size 20 asks for offset 20.
        mView.showLoadingDialog();
        int pageNum = mView.getSearchPageNum();
        mClubModel.searchMember(mView.getClubId(), mView.getKeyword(), mView.getPageSize(), (pageNum - 1) * mView.getPageSize(), new DataCallback<Members>() {
            @Override
            public void onSuccess(Members response) {
                super.onSuccess(response);
                mView.closeLoadingDialog();
                mView.refreshUI(response.members, true);
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                mView.closeLoadingDialog();
            }
        });
    }
}
