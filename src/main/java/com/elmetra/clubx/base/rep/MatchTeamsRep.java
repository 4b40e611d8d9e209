package com.elmetra.clubx.base.rep;

import com.elmetra.clubx.base.entity.MatchTeam;

import java.util.List;

/**
 * Teams of a match; teams stays null if the response omits it.
 */
public class MatchTeamsRep {
    private List<MatchTeam> teams;

    public List<MatchTeam> getTeams() {
        return teams;
    }
}
