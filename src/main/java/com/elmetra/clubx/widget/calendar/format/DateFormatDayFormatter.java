package com.elmetra.clubx.widget.calendar.format;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Simple formatter that uses {@link DateFormat} instances to do simple formatting.
 *
 */
public class DateFormatDayFormatter implements DayFormatter {

	private final DateFormat dateFormat;

	public DateFormatDayFormatter() {
		super();
		// Pattern "d" gives the day of month without a leading zero, e.g. 5, not 05.
		this.dateFormat = new SimpleDateFormat("d", Locale.getDefault());
	}

}
