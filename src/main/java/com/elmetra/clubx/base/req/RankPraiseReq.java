/*
 * Holds a club id, a period string, a target user id and an int type. The only constructor takes
 * all four at once, so every instance starts fully populated, though each value can be replaced
 * later through its setter and none is checked for null or range.
 */
package com.elmetra.clubx.base.req;

public class RankPraiseReq {
    private int club_id;
    private String period;
    private String to_user_id;
    private int type;

    public RankPraiseReq(int club_id, String period, String to_user_id, int type) {
        this.club_id = club_id;
        this.period = period;
        this.to_user_id = to_user_id;
        this.type = type;
    }

    public int getClub_id() {
        return club_id;
    }

    public void setClub_id(int club_id) {
        this.club_id = club_id;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
