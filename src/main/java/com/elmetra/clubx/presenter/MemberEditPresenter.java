/*
 * Sends edits to a member and removals of a member to the club model, and reports the results back
 * to the member view. Each method reads the member from the view and makes one asynchronous
 * request keyed by that member's club id. It then acts only inside the callback. A department
 * change also posts an event on the default EventBus. A removal lowers the member count of the
 * club held in ClubCache.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.base.rep.BaseRep;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.presenter.events.GroupManagerMemberChanged;
import com.elmetra.clubx.presenter.iview.IMemberEditView;

import org.greenrobot.eventbus.EventBus;

public class MemberEditPresenter {

    private ClubModel mClubModel;
    private IMemberEditView iView;

    public MemberEditPresenter(IMemberEditView iView) {
        this.iView = iView;
        mClubModel = new ClubModel();
    }

    public void updateMemberInfo() {
        // Saves whatever member the view holds now. On success the view gets the response object.
        // A failure goes only to the base callback handling.
        final MemberBean memberBean = iView.getMemberInfo();
        mClubModel.updateMemberInfo(memberBean.getClub_id(), memberBean, new DataCallback<MemberBean>() {
            @Override
            public void onSuccess(MemberBean response) {
                super.onSuccess(response);
                iView.updated(response);
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
            }
        });
    }

    public void updateDept() {
        final MemberBean memberBean = iView.getMemberInfo();
        // This is read before the request so the id is still known when the callback runs. It is
        // copied onto the response, so the posted event and the view both get the old department
        // id whatever the response carries.
        final int oldDeptId = memberBean.getOld_department_id();
        mClubModel.updateMemberInfo(memberBean.getClub_id(), memberBean, new DataCallback<MemberBean>() {
            @Override
            public void onSuccess(MemberBean response) {
                super.onSuccess(response);
                response.setOld_department_id(oldDeptId);
                EventBus.getDefault().post(new GroupManagerMemberChanged(response));
                iView.updated(response);
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
            }
        });
    }

    public void removeMember() {
        // The dialog opened here is closed on both success and failure.
        iView.showLoadingDialog();
        MemberBean memberBean = iView.getMemberInfo();
        mClubModel.removeMember(memberBean.getClub_id(), memberBean.getUser_id(), new DataCallback<BaseRep>() {
            @Override
            public void onSuccess(BaseRep response) {
                super.onSuccess(response);
                // The cached current club changes only here, after the removal succeeded, so a
                // failed request leaves the count as it was.
                ClubBean clubBean = ClubCache.init().getCurrentClub();
                clubBean.setPerson_count(clubBean.getPerson_count() - 1);
                iView.closeLoadingDialog();
                iView.deleted();
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                iView.closeLoadingDialog();
            }
        });
    }
}
