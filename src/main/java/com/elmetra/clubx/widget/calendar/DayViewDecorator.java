package com.elmetra.clubx.widget.calendar;

/**
 * Use this class to style days on the calendar.
 */
public interface DayViewDecorator {

  /**
   * Set decoration options onto {@linkplain DayViewFacade} for a specific day.
   *
   * @param view View to decorate with settings
   */
  void decorate(DayViewFacade view);

}
