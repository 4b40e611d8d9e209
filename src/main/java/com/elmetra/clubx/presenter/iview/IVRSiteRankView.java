/*
 * Supplies game and milestone ids with a paging offset and limit, and receives member or team rank
 * lists, a single VrGameMember, or an error message string, with loading-dialog hooks.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.VrGameMember;
import com.elmetra.clubx.base.entity.VrGameMemberList;
import com.elmetra.clubx.base.entity.VrGameTeam;

import java.util.List;

public interface IVRSiteRankView {

    int getGameId();

    int getMilestoneId();

    int getOffset();

    int getLimit();

    void onMember(List<VrGameMemberList> members);

    void onTeam(List<VrGameTeam> teams);

    void onError(String msg);

    void showLoadingDialog();

    void closeLoadingDialog();

    void onMemberInfo(VrGameMember member);
}
