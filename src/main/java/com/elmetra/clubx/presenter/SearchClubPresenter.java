/*
 * Runs a paged club search for an ISearchClubView. search reads the keyword, page number and page
 * size from the view, turns the page number into an offset, and passes the returned clubs list to
 * refreshList. The loading dialog opens only for the first page and is closed on both success and
 * failure.
 */
package com.elmetra.clubx.presenter;

import android.text.TextUtils;

import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.Clubs;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.presenter.iview.ISearchClubView;

import java.util.List;

public class SearchClubPresenter {
    private ISearchClubView iView;
    private ClubModel mClubModel;

    public SearchClubPresenter(ISearchClubView iSearchClubView) {
        iView = iSearchClubView;
        mClubModel = new ClubModel();
    }

    public void search() {
        String keyword = iView.getKeyword();
        // An empty keyword sends no request and triggers no view callback.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        int pageNum = iView.getPageNum();
        int pageSize = iView.getPageSize();
        if (pageNum == 1) {
            iView.showLoadingDialog();
        }
        // Pages start at 1: the offset is pageSize*(pageNum-1). For example, page 3 with size 20
        // asks for 20 clubs starting at offset 40.
        mClubModel.clubSearch(keyword, pageSize, pageSize*(pageNum - 1), new DataCallback<Clubs>() {
            @Override
            public void onSuccess(Clubs clubs) {
                super.onSuccess(clubs);
                List<ClubBean> clbs = clubs.clubs;
                iView.refreshList(clbs);
                iView.closeLoadingDialog();
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                iView.closeLoadingDialog();
                iView.onError();
            }
        });
    }
}
