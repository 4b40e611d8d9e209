/*
 * Body for updateUserClub holding the club id to make current; it stays 0 until set.
 */
package com.elmetra.clubx.model.request;

public class UserClubIdReq {
    private int current_club_id;

    public int getCurrent_club_id() {
        return current_club_id;
    }

    public void setCurrent_club_id(int current_club_id) {
        this.current_club_id = current_club_id;
    }
}
