/*
 * Groups one VrGameMember called current with a list of VrGameMember entries. Both are plain
 * references that stay null until set, and no sorting or lookup happens here.
 */
package com.elmetra.clubx.base.entity;

import java.util.List;

public class VrGameMembersRanking {

    private VrGameMember current;

    private List<VrGameMember> members;

    public VrGameMember getCurrent() {
        return current;
    }

    public void setCurrent(VrGameMember current) {
        this.current = current;
    }

    public List<VrGameMember> getMembers() {
        return members;
    }

    public void setMembers(List<VrGameMember> members) {
        this.members = members;
    }
}
