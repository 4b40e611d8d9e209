/*
 * Maps calendar days to integer positions and back, with a total count.
 */
package com.elmetra.clubx.widget.calendar;

interface DateRangeIndex {
  int indexOf(CalendarDay day);
  int getCount();
  CalendarDay getItem(int index);
}
