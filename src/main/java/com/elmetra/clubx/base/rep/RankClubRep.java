/*
 * Club ranking response: the user's own club summary as a RankClubCurrentRep, the ranked club list
 * and a period value. Each is reached through a getter and setter.
 */
package com.elmetra.clubx.base.rep;

import com.elmetra.clubx.base.entity.RankClub;

import java.util.List;

public class RankClubRep {
    /**
     * current 是指当前用户所属的社团；
     * clubs 是 社团排名
     */
    private RankClubCurrentRep current;

    private List<RankClub> clubs;

    /**
     * Only the period value is kept here; there is no separate period field as in the person
     * rankings.
     */
    private String period_value;

    public RankClubCurrentRep getCurrent() {
        return current;
    }

    public void setCurrent(RankClubCurrentRep current) {
        this.current = current;
    }

    public List<RankClub> getClubs() {
        return clubs;
    }

    public void setClubs(List<RankClub> clubs) {
        this.clubs = clubs;
    }

    public String getPeriod_value() {
        return period_value;
    }

    public void setPeriod_value(String period_value) {
        this.period_value = period_value;
    }
}
