package com.elmetra.clubx.base.entity;

/**
 * Answer of the web bridge handler "getCurrentClub", written by Jackson as
 * {"status":"success","club":{...}}; the getters are what Jackson writes.
 */
public class JsClubRep {
    private String status;
    private ClubBean club;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ClubBean getClub() {
        return club;
    }

    public void setClub(ClubBean club) {
        this.club = club;
    }
}
