/*
 * Holds one public int, current_club_id, starting at 0, with a getter and setter.
 */
package com.elmetra.clubx.base.req;

public class UserClubIdReq extends BaseReq {
    public int current_club_id=0;


    public int getCurrent_club_id() {
        return current_club_id;
    }

    public void setCurrent_club_id(int current_club_id) {
        this.current_club_id = current_club_id;
    }
}
