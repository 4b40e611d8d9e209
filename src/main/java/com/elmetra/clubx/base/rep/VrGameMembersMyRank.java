/*
 * Pairs a joined flag with a VrGameMember through plain accessors; nothing links the two, so
 * member may be null whatever joined says.
 */
package com.elmetra.clubx.base.rep;

import com.elmetra.clubx.base.entity.VrGameMember;

public class VrGameMembersMyRank {
    private boolean joined;
    private VrGameMember member;

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public VrGameMember getMember() {
        return member;
    }

    public void setMember(VrGameMember member) {
        this.member = member;
    }
}
