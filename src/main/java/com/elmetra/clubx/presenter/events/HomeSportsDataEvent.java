/*
 * Holds one public DayData field, which stays null until a caller assigns it.
 */
package com.elmetra.clubx.presenter.events;

import com.elmetra.clubx.base.rep.DayData;

public class HomeSportsDataEvent {

    public DayData mData;
}
