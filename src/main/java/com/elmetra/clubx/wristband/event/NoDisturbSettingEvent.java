package com.elmetra.clubx.wristband.event;

/**
 * 勿扰时间段设置
 */
public class NoDisturbSettingEvent {
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private boolean turnOn;

    public NoDisturbSettingEvent(int startHour, int startMinute, int endHour, int endMinute, boolean turnOn) {
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.turnOn = turnOn;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public boolean isTurnOn() {
        return turnOn;
    }
}
