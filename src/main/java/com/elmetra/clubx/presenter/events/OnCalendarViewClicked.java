/*
 * Event with a calendar date held as three ints that are set only in the constructor, with no
 * range checks on the values.
 */
package com.elmetra.clubx.presenter.events;

/**
 * 日历上点击了某一天 (month 从 1 开始)
 */
public class OnCalendarViewClicked {

    private int year;
    private int month;
    private int day;

    public OnCalendarViewClicked(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
