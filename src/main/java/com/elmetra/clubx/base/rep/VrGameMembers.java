/*
 * Member ranking page returned by getMembersRank, holding VrGameMemberList entries behind a getter
 * and setter.
 */
package com.elmetra.clubx.base.rep;

import com.elmetra.clubx.base.entity.VrGameMemberList;

import java.util.List;

public class VrGameMembers {
    private List<VrGameMemberList> members;

    public List<VrGameMemberList> getMembers() {
        return members;
    }

    public void setMembers(List<VrGameMemberList> members) {
        this.members = members;
    }
}
