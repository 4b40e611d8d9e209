package com.elmetra.clubx.widget.calendar.format;

import com.elmetra.clubx.widget.calendar.CalendarDay;

/**
 * Responsible for the title at the head of the calendar.
 *
 */
public interface TitleFormatter {

    /**
     * Format the text of the title above the calendar.
     *
     * @param day the month represented by the current instance of the calendar
     * @return text to display in the month label
     */
    CharSequence format(CalendarDay day);
}
