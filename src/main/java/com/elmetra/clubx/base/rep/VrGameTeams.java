/*
 * Wraps a list of VrGameTeam objects; the setter stores the caller's list as is, and the getter
 * returns null until it is set.
 */
package com.elmetra.clubx.base.rep;

import com.elmetra.clubx.base.entity.VrGameTeam;

import java.util.List;

public class VrGameTeams {
    private List<VrGameTeam> teams;

    public List<VrGameTeam> getTeams() {
        return teams;
    }

    public void setTeams(List<VrGameTeam> teams) {
        this.teams = teams;
    }
}
