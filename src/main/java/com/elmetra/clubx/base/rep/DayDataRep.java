package com.elmetra.clubx.base.rep;

import java.util.List;

/**
 * Days of step data (GET user_data/daily, user_data/days_detail); days stays null if the response
 * omits it.
 */
public class DayDataRep {
    private List<DayData> days;

    public List<DayData> getDays() {
        return days;
    }
}
