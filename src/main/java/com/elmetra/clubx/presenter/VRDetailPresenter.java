/*
 * Fetches detail for one VR game entry, either a member or a team. The game, milestone and member
 * or team ids are read from the view at call time. Each load shows the loading dialog and closes
 * it on success or failure. The result reaches the view only on success.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.VrGameTeam;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.VRModel;
import com.elmetra.clubx.base.rep.VrGameMembersMyRank;
import com.elmetra.clubx.presenter.iview.IVRDetailView;

public class VRDetailPresenter {
    private IVRDetailView iView;
    private VRModel vrModel;

    public VRDetailPresenter(IVRDetailView iView) {
        this.iView = iView;
        vrModel = new VRModel();
    }

    public void loadMemberInfo(){
        iView.showLoadingDialog();
        vrModel.getMemberInfo(iView.getGameId(), iView.getMemberId(), iView.getMilestoneId(),
                new DataCallback<VrGameMembersMyRank>() {
                    @Override
                    public void onSuccess(VrGameMembersMyRank response) {
                        super.onSuccess(response);
                        iView.closeLoadingDialog();
                        // Only the member part of the rank response reaches the view.
                        iView.onMemberInfo(response.getMember());
                    }

                    @Override
                    public void onFailure(Error error) {
                        super.onFailure(error);
                        // After a failure the view's data is left as it was; only the dialog is
                        // closed.
                        iView.closeLoadingDialog();
                    }
                });
    }

    public void loadTeamInfo(){
        iView.showLoadingDialog();
        vrModel.getTeamInfo(iView.getGameId(), iView.getTeamId(), iView.getMilestoneId(),
                new DataCallback<VrGameTeam>() {
                    @Override
                    public void onSuccess(VrGameTeam response) {
                        super.onSuccess(response);
                        iView.closeLoadingDialog();
                        // The team response is passed on whole, unlike the member load.
                        iView.onTeamInfo(response);
                    }

                    @Override
                    public void onFailure(Error error) {
                        super.onFailure(error);
                        iView.closeLoadingDialog();
                    }
                });
    }

}
