package com.elmetra.clubx.widget.calendar;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import java.util.Calendar;
import java.util.Collection;

/**
 * Display one Month of Days
 */
@SuppressLint("ViewConstructor")
class MonthView extends CalendarPagerView {

    public MonthView(@NonNull MaterialCalendarView view, CalendarDay month, int firstDayOfWeek, int position) {
        super(view, month, firstDayOfWeek, position);
    }

    @Override
    protected void buildDayViews(Collection<ElmetraCalendarView> dayViews, Calendar tempWorkingCalendar) {
        // month shown by this page: minimum date plus the page position in months
        Calendar realCal = Calendar.getInstance();
        realCal.setTime(mcv.state().minDate.getDate());
        // The page month is minDate plus the page position. For example, a January minDate at
        // position 3 gives April.
        realCal.add(Calendar.MONTH, mPosition);
        // Every page always has 42 cells, whatever the month's length, so days from neighbouring
        // months fill the gaps.
        for (int week = 0; week < 6; week++) {   //six weeks per month
            for (int day = 0; day < 7; day++) { //DAYS_PER_WEEK
                addDayView(realCal, dayViews, tempWorkingCalendar);
            }
        }
        // The listener receives the page's month, not the last cell.
        if (mcv.loadListener != null) {
            mcv.loadListener.onLoadListener(realCal);
        }
    }

    @Override
    protected int getRows() {
        // Six week rows plus one.
        return 7;
    }

    public CalendarDay getMonth() {
        return getFirstViewDay(); // for month view first view day is month day
    }

}
