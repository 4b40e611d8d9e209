/*
 * View contract that supplies a keyword, page number and page size. It gets a list of ClubBean
 * through refreshList or a bare onError call, and declares its own loading dialog methods.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.ClubBean;

import java.util.List;

/**
 * title :  搜索俱乐部
 * package : com.elmetra.clubx.presenter.iview
 * description :
 */

public interface ISearchClubView {

    void refreshList(List<ClubBean> clubBeans);

    void showLoadingDialog();

    void closeLoadingDialog();

    String getKeyword();

    int getPageNum();

    int getPageSize();

    void onError();
}
