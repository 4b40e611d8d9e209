package com.elmetra.clubx.widget.calendar;

import android.support.annotation.NonNull;

/**
 * Interface definition for a callback to be invoked when dates selected.
 */
public interface OnDateSelectedListener {
  /**
   * @param widget The MaterialCalendarView with a currently selected date.
   * @param date currently selected date
   * @param selected if day was selected
   */
  void onDateSelected(
    @NonNull MaterialCalendarView widget,
    @NonNull CalendarDay date,
    boolean selected
  );
}
