/*
 * Supplies game and milestone ids with a paging offset and limit, then receives either a member or
 * a team rank list, or a load failure.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.VrGameMemberList;
import com.elmetra.clubx.base.entity.VrGameTeam;

import java.util.List;

public interface IVRRankView {

    int getGameId();

    int getMilestoneId();

    int getOffset();

    int getLimit();

    void onMember(List<VrGameMemberList> members);

    void onTeam(List<VrGameTeam> teams);

    void onLoadFailed();
}
