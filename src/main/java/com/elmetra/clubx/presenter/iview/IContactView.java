/*
 * View contract with two result callbacks, refreshUI and searchComplete, that both take Members.
 * The view supplies the department id, offset, limit and keyword as inputs, and it declares its
 * own loading dialog methods.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.Members;

public interface IContactView {

    void refreshUI(Members members);

    void searchComplete(Members members);

    void showLoadingDialog();

    void closeLoadingDialog();

    int getDeptId();

    int getOffset();

    int getLimit();

    String getKeyword();
}
