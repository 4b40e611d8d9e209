package com.elmetra.clubx.base.rep;

import com.elmetra.clubx.base.entity.MatchMember;

import java.util.List;

/**
 * Members of a match; members stays null if the response omits it.
 */
public class MatchMembersRep {
    private List<MatchMember> members;

    public List<MatchMember> getMembers() {
        return members;
    }
}
