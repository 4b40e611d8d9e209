/*
 * Holds a public list of DayData, which stays null until a caller assigns it.
 */
package com.elmetra.clubx.presenter.events;

import com.elmetra.clubx.base.rep.DayData;

import java.util.List;

public class OnLoadSportDataEvent {

    public List<DayData> datas;
}
