/*
 * Carries two sleep windows, a noon one and a night one, each as start and end hour and minute.
 * All are set by one constructor and read through getters, with no setters.
 */
package com.elmetra.clubx.wristband.event;

public class SleepTimeEvent {
    int noonStartHour;
    int noonStartMinute;
    int noonEndHour;
    int noonEndMinute;
    int nightStartHour;
    int nightStartMinute;
    int nightEndHour;
    int nightEndMinute;

    /**
     * Arguments run noon start, noon end, night start, night end, each hour then minute, so 12:30
     * to 14:00 and 22:00 to 07:00 are passed as (12, 30, 14, 0, 22, 0, 7, 0).
     */
    public SleepTimeEvent(int noonStartHour, int noonStartMinute, int noonEndHour, int noonEndMinute, int nightStartHour, int nightStartMinute, int nightEndHour, int nightEndMinute) {
        this.noonStartHour = noonStartHour;
        this.noonStartMinute = noonStartMinute;
        this.noonEndHour = noonEndHour;
        this.noonEndMinute = noonEndMinute;
        this.nightStartHour = nightStartHour;
        this.nightStartMinute = nightStartMinute;
        this.nightEndHour = nightEndHour;
        this.nightEndMinute = nightEndMinute;
    }

    public int getNoonStartHour() {
        return noonStartHour;
    }

    public int getNoonStartMinute() {
        return noonStartMinute;
    }

    public int getNoonEndHour() {
        return noonEndHour;
    }

    public int getNoonEndMinute() {
        return noonEndMinute;
    }

    public int getNightStartHour() {
        return nightStartHour;
    }

    public int getNightStartMinute() {
        return nightStartMinute;
    }

    public int getNightEndHour() {
        return nightEndHour;
    }

    public int getNightEndMinute() {
        return nightEndMinute;
    }
}
