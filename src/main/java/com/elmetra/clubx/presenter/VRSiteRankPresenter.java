/*
 * Loads pages of a VR game's member and team rankings and the signed-in user's own entry for a
 * site ranking view. The paging and milestone values are read from the view at call time. Ranking
 * failures pass the error's detail text to onError. Only getMemberInfo shows a loading dialog, and
 * it closes on either outcome.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.VRModel;
import com.elmetra.clubx.base.rep.VrGameMembers;
import com.elmetra.clubx.base.rep.VrGameMembersMyRank;
import com.elmetra.clubx.base.rep.VrGameTeams;
import com.elmetra.clubx.presenter.iview.IVRSiteRankView;

public class VRSiteRankPresenter {
    private IVRSiteRankView iView;

    private VRModel vrModel;

    public VRSiteRankPresenter(IVRSiteRankView iView) {
        this.iView = iView;
        vrModel = new VRModel();
    }

    public void getMemberRank(){
        // Same request as in the plain ranking list; results go to onMember unchanged.
        vrModel.getMembersRank(iView.getGameId(), iView.getLimit(), iView.getOffset(),
                iView.getMilestoneId(), 0, new DataCallback<VrGameMembers>() {
                    @Override
                    public void onSuccess(VrGameMembers response) {
                        super.onSuccess(response);
                        iView.onMember(response.getMembers());
                    }

                    @Override
                    public void onFailure(Error error) {
                        super.onFailure(error);
                        // The view gets the Error's detail text, which it can show to the user.
                        iView.onError(error.getDetail());
                    }
                });
    }

    public void getTeamRank(){
        vrModel.getTeamsRank(iView.getGameId(), iView.getLimit(), iView.getOffset(),
                iView.getMilestoneId(), new DataCallback<VrGameTeams>() {
                    @Override
                    public void onSuccess(VrGameTeams response) {
                        super.onSuccess(response);
                        iView.onTeam(response.getTeams());
                    }

                    @Override
                    public void onFailure(Error error) {
                        super.onFailure(error);
                        // The team ranking fails the same way as the member ranking: the detail
                        // text goes to onError.
                        iView.onError(error.getDetail());
                    }
                });
    }

    public void getMemberInfo(){
        iView.showLoadingDialog();
        // The member id is the signed-in user's id from UserAction, not a value from the view, so
        // this always loads the user's own entry.
        vrModel.getMemberInfo(iView.getGameId(), UserAction.getInstance().getUserId(),
                iView.getMilestoneId(), new DataCallback<VrGameMembersMyRank>() {
                    @Override
                    public void onSuccess(VrGameMembersMyRank response) {
                        super.onSuccess(response);
                        iView.closeLoadingDialog();
                        // Only the member part of the response is passed on, after the dialog
                        // closes.
                        iView.onMemberInfo(response.getMember());
                    }

                    @Override
                    public void onFailure(Error error) {
                        super.onFailure(error);
                        iView.closeLoadingDialog();
                    }
                });
    }

}
