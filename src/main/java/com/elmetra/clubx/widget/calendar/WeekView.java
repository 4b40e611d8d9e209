/*
 * Builds a page holding a single week. buildDayViews adds seven day views, and getRows reports two
 * rows.
 */
package com.elmetra.clubx.widget.calendar;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import java.util.Calendar;
import java.util.Collection;

/**
 * Display one week of days
 */
@SuppressLint("ViewConstructor")
public class WeekView extends CalendarPagerView {

    public WeekView(@NonNull MaterialCalendarView view, CalendarDay firstViewDay, int firstDayOfWeek, int position) {
        super(view, firstViewDay, firstDayOfWeek, position);
    }

    @Override
    protected void buildDayViews(Collection<ElmetraCalendarView> dayViews, Calendar tempWorkingCalendar) {
        for (int i = 0; i < 7; i++) {
            // Null is passed where MonthView passes the calendar for the page's month.
            addDayView(null, dayViews, tempWorkingCalendar);
        }
    }

    @Override
    protected int getRows() {
        return 2;
    }
}
