package com.elmetra.clubx.widget.calendar;

/**
 * Interface definition for a callback to be invoked when the calendar changes month.
 */
public interface OnMonthChangedListener {
  /**
   * @param widget The MaterialCalendarView whose calendar changed.
   * @param date the month now shown
   */
  void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
