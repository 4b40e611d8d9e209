/*
 * Runs the member and department management actions of a club group screen. Most actions read
 * their inputs from the view, show a loading dialog, call ClubModel and close the dialog on both
 * outcomes. Department moves for members are applied one at a time: updateMemberDept takes the
 * next member from the view, sends a request only if the department changed, and calls itself
 * again until the view returns null. Successful member and department edits are posted on
 * EventBus, and removing a member also lowers the cached club's person count.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.Members;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.base.rep.BaseRep;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.presenter.events.GroupManagerDeptChanged;
import com.elmetra.clubx.presenter.events.GroupManagerMemberChanged;
import com.elmetra.clubx.presenter.iview.IGroupView;

import org.greenrobot.eventbus.EventBus;

public class GroupPresenter extends BasePresenter {

    private IGroupView mView;
    private ClubModel mModel;

    public GroupPresenter(IGroupView view) {
        mView = view;
        mModel = new ClubModel();
    }

    public void getData() {
        mView.showLoadingDialog();
        // Index 0 of the array is the page limit and index 1 is the offset.
        int[] limitAndOffset = mView.getLimitAndOffset();
        // The offset is captured so that updateUI receives the same offset the request was made
        // with, for example 0 for the first page.
        final int offset = limitAndOffset[1];

        mModel.getMembers(mView.getClubId(), mView.getDeptId(), limitAndOffset[0], offset, new DataCallback<Members>() {
            @Override
            public void onSuccess(Members members) {
                super.onSuccess(members);
                mView.closeLoadingDialog();
                mView.updateUI(members, offset);
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                mView.closeLoadingDialog();
            }
        });
    }

    public void removeDept() {
        mView.showLoadingDialog();
        // The id is read before the request, so removeComplete gets that same id even if the
        // view's selection changes in the meantime.
        final int deptId = mView.getRemoveDeptId();

        mModel.deleteDepartment(mView.getClubId(), deptId, new DataCallback<OKRep>() {
            @Override
            public void onSuccess(OKRep okRep) {
                super.onSuccess(okRep);
                mView.closeLoadingDialog();
                mView.removeComplete(deptId);
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                mView.closeLoadingDialog();
            }
        });
    }

    public void removeMember() {
        mView.showLoadingDialog();
        final MemberBean removeMember = mView.getEditMember();
        mModel.removeMember(mView.getClubId(), removeMember.getUser_id(), new DataCallback<BaseRep>() {
            @Override
            public void onSuccess(BaseRep baseRep) {
                super.onSuccess(baseRep);
                // Only the locally cached count is lowered, so 30 becomes 29; the club is not
                // fetched again.
                ClubBean clubBean= ClubCache.init().getCurrentClub();
                clubBean.setPerson_count(clubBean.getPerson_count()-1);
                mView.closeLoadingDialog();
                mView.onMemberRemoved(removeMember);
                mView.refreshUI();
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                mView.closeLoadingDialog();
            }
        });
    }

    /**
     * Works through a queue held by the view, one member per call, and continues only through its
     * own recursive calls.
     */
    public void updateMemberDept() {
        int club_id = mView.getClubId();

        final MemberBean memberBean = mView.getNextMember();
        if (memberBean == null) {
            // A null next member means every member has been handled, so the view is told the
            // whole run succeeded; with an empty queue this happens at once.
            mView.opeationDialogSuccess();
        } else {
            final int oldDeptId = memberBean.getOld_department_id();
            // A member whose department did not change is skipped without a request, and the
            // method moves straight on to the next one.
            if (oldDeptId == memberBean.getDepartment_id()) {
                updateMemberDept();
            } else {
                mView.showOperationDialog();
                LogUtil.i("GroupPresenter", "调整:" + memberBean);
                mModel.updateMemberInfo(club_id, memberBean, new DataCallback<MemberBean>() {
                    @Override
                    public void onSuccess(MemberBean member) {
                        super.onSuccess(member);
                        // If the edited member is the current user from UserAction, the stored
                        // club membership is replaced with the server's copy.
                        if (member.getUser_id().equals(UserAction.getInstance().getUserId())){
                            UserAction.getInstance().setClubMemberInfo(member);
                        }
                        // The old department id is copied onto the returned member before the
                        // event is posted, so listeners get both the old and the new department.
                        member.setOld_department_id(oldDeptId);
                        EventBus.getDefault().post(new GroupManagerMemberChanged(member));
                        updateMemberDept();
                    }

                    @Override
                    public void onFailure(Error error) {
                        // A failure stops the chain, so members after this one are not sent, and
                        // the view gets the error detail.
                        mView.opeationDialogFail(error.getDetail());
                    }
                });
            }

        }
    }

    public void updateDeptName() {
        mView.showLoadingDialog();
        // Only the id and the new name are set on the request body.
        DepartmentBean departmentBean = new DepartmentBean();
        departmentBean.setId(mView.getDeptId());
        departmentBean.setName(mView.getNewDeptName());

        mModel.updateaDepartment(mView.getClubId(),
                mView.getDeptId(),
                departmentBean,
                new DataCallback<DepartmentBean>() {
                    @Override
                    public void onSuccess(DepartmentBean departmentBean) {
                        super.onSuccess(departmentBean);
                        // The name shown is the one returned by the server, not the typed text.
                        mView.setNewDeptName(departmentBean.getName());
                        EventBus.getDefault().post(new GroupManagerDeptChanged(departmentBean));
                        mView.closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Error error) {
                        super.onFailure(error);
                        mView.closeLoadingDialog();
                    }
                });
    }
}
