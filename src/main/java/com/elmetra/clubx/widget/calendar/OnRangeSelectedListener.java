/*
 * Declares a listener type that has no callback methods.
 */
package com.elmetra.clubx.widget.calendar;

public interface OnRangeSelectedListener {
}
