/*
 * View contract for a club group screen. The view supplies ids, names and members as inputs. It
 * receives paged Members, removal results and the outcomes of the operation dialog. It declares
 * its own loading dialog methods rather than extending IBaseView.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.Members;

public interface IGroupView {

    /**
     * The offset arrives together with the Members, so the view knows which page a result belongs
     * to.
     */
    void updateUI(Members members, int offset);

    void showLoadingDialog();

    void closeLoadingDialog();

    void removeComplete(int departmentId);

    int getClubId();

    int getDeptId();

    String getNewDeptName();

    MemberBean getNextMember();

    MemberBean getEditMember();

    void showOperationDialog();

    /**
     * Takes a failure description string, while opeationDialogSuccess takes no arguments.
     */
    void opeationDialogFail(String dlesc);

    void opeationDialogSuccess();

    int getRemoveDeptId();

    void onMemberRemoved(MemberBean memberBean);

    void setNewDeptName(String nodeName);

    void refreshUI();

    /**
     * Returns both paging values packed into a single int array.
     */
    int[] getLimitAndOffset();
}
