/*
 * Takes a list of CreateMatchTeamReq entries through one updateList callback.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.req.CreateMatchTeamReq;

import java.util.List;

public interface ISquadView {
    void updateList(List<CreateMatchTeamReq> list);
}
