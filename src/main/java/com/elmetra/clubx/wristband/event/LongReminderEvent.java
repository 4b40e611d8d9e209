/*
 * Carries a reminder window as start and end hour and minute plus a duration, all fixed at
 * construction.
 */
package com.elmetra.clubx.wristband.event;

public class LongReminderEvent {

    private int startH;
    private int endH;
    private int startM;
    private int endM;
    private int duration;


    /**
     * Hours come before minutes, so a 9:30 to 18:00 window is passed as (9, 18, 30, 0, duration).
     */
    public LongReminderEvent(int startH, int endH, int startM, int endM, int duration) {
        this.startH = startH;
        this.endH = endH;
        this.startM = startM;
        this.endM = endM;
        this.duration = duration;
    }

    public int getStartH() {
        return startH;
    }

    public int getEndH() {
        return endH;
    }

    public int getStartM() {
        return startM;
    }

    public int getEndM() {
        return endM;
    }

    public int getDuration() {
        return duration;
    }
}
