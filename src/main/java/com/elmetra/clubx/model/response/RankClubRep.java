/*
 * Club leaderboard response from getRankClubList: the clubs list, a separate current row, and the
 * period_value it covers.
 */
package com.elmetra.clubx.model.response;

import com.elmetra.clubx.model.bean.RankClub;

import java.util.List;

public class RankClubRep {

    /**
     * Kept apart from the clubs list, so callers read it through getCurrent instead of searching
     * the list for it.
     */
    private RankClubCurrentRep current;
    private String period_value;
    private List<RankClub> clubs;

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
