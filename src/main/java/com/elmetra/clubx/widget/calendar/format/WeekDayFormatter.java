package com.elmetra.clubx.widget.calendar.format;

import com.elmetra.clubx.widget.calendar.CalendarUtils;

/**
 * Responsible for the text displayed at the top of the calendar for a weekday
 *
 */
public interface WeekDayFormatter {

    /**
     * Default singleton instance
     */
    WeekDayFormatter DEFAULT = new CalendarWeekDayFormatter(CalendarUtils.getInstance());

    /**
     * Format a week day label.
     *
     * @param dayOfWeek {@linkplain java.util.Calendar#DAY_OF_WEEK}
     * @return text to display in calendar for the day of week
     */
    CharSequence format(int dayOfWeek);
}
