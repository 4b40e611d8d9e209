package com.elmetra.clubx.base.rep;

import com.elmetra.clubx.base.entity.Match;

import java.util.List;

/**
 * Match list; matches stays null if the response omits it.
 */
public class MatchRep {
    private List<Match> matches;

    public List<Match> getMatches() {
        return matches;
    }
}
