/*
 * Stand-in for com.jzxiang.pickerview.data.Type (jzxiang TimePickerDialog library, not served):
 * which fields the time picker shows.
 */
package com.jzxiang.pickerview.data;

public enum Type {
    ALL,
    YEAR_MONTH_DAY,
    YEAR_MONTH,
    MONTH_DAY_HOUR_MIN,
    HOURS_MINS
}
