package com.elmetra.clubx.widget.calendar.format;

/**
 * Responsible for the text on the days in the calendar.
 *
 */
public interface DayFormatter {
    /**
     * Shared default instance, built once when the interface is first initialized.
     */
    DayFormatter DEFAULT = new DateFormatDayFormatter();
}
