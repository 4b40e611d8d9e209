/*
 * Loads pages of a VR game's member and team rankings for a list view. Each request reads the game
 * id, page limit, offset and milestone from the view when called, so the view must set its paging
 * first. Results go to onMember or onTeam. No loading dialog is shown.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.VRModel;
import com.elmetra.clubx.base.rep.VrGameMembers;
import com.elmetra.clubx.base.rep.VrGameTeams;
import com.elmetra.clubx.presenter.iview.IVRRankView;

public class VRRankPresenter {
    private IVRRankView iView;

    private VRModel vrModel;

    public VRRankPresenter(IVRRankView iView) {
        this.iView = iView;
        vrModel = new VRModel();
    }

    public void getMemberRank(){
        // To get the next page, the view changes what getOffset returns and calls this again.
        vrModel.getMembersRank(iView.getGameId(), iView.getLimit(), iView.getOffset(),
                iView.getMilestoneId(), 0, new DataCallback<VrGameMembers>() {
                    @Override
                    public void onSuccess(VrGameMembers response) {
                        super.onSuccess(response);
                        iView.onMember(response.getMembers());
                    }

                    // Failures only stop the view's refresh, and the list stays as it was.
                    @Override
                    public void onFailure(Error error) {
                        iView.onLoadFailed();
                    }
                });
    }

    public void getTeamRank(){
        // Uses the same paging values as the member ranking, but the team request has no extra
        // numeric argument.
        vrModel.getTeamsRank(iView.getGameId(), iView.getLimit(), iView.getOffset(),
                iView.getMilestoneId(), new DataCallback<VrGameTeams>() {
                    @Override
                    public void onSuccess(VrGameTeams response) {
                        super.onSuccess(response);
                        iView.onTeam(response.getTeams());
                    }

                    // As with members, failures only stop the view's refresh.
                    @Override
                    public void onFailure(Error error) {
                        iView.onLoadFailed();
                    }
                });
    }

}
