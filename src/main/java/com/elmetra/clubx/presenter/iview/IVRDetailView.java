/*
 * Supplies milestone, game, team and member ids for a VR game lookup, and receives member or team
 * details, with loading-dialog hooks.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.VrGameMember;
import com.elmetra.clubx.base.entity.VrGameTeam;

public interface IVRDetailView {

    int getMilestoneId();

    int getGameId();

    int getTeamId();

    String getMemberId();
    void onMemberInfo(VrGameMember vrGameMember);

    void onTeamInfo(VrGameTeam vrGameTeam);

    void showLoadingDialog();

    void closeLoadingDialog();

}
