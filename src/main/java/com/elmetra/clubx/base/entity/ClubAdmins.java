/*
 * Holder for a list of admin MemberBean entries. Nothing here initializes the list, so it starts
 * as null.
 */
package com.elmetra.clubx.base.entity;

import java.util.List;

public class ClubAdmins {

    private List<MemberBean> admins;

    public List<MemberBean> getAdmins() {
        return admins;
    }

    public void setAdmins(List<MemberBean> admins) {
        this.admins = admins;
    }
}
