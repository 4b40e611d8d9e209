/*
 * Plain holder for one alarm, which BongXManager.setAlarms passes to BongCoder.encodeAlarm, one
 * frame per alarm. The day flags are turned into a bit mask by getDayMask.
 */
package com.dalrerel.sdk.util;

/**
 * One alarm of the band. Day 1 is Monday ... day 7 Sunday; time is minutes after midnight.
 */
public class AlarmSettings {
    /**
     * Index 0 holds day 1 (Monday) and index 6 holds day 7 (Sunday), as set by setDay1On to
     * setDay7On.
     */
    private final boolean[] days = new boolean[7];
    private boolean on;
    private int index;
    private int lazyMode;
    private int remindBefore;
    private int time;

    public void setDay1On(boolean on) {
        days[0] = on;
    }

    public void setDay2On(boolean on) {
        days[1] = on;
    }

    public void setDay3On(boolean on) {
        days[2] = on;
    }

    public void setDay4On(boolean on) {
        days[3] = on;
    }

    public void setDay5On(boolean on) {
        days[4] = on;
    }

    public void setDay6On(boolean on) {
        days[5] = on;
    }

    public void setDay7On(boolean on) {
        days[6] = on;
    }

    /**
     * Bit 0 = day 1 (Monday) ... bit 6 = day 7 (Sunday).
     */
    public int getDayMask() {
        // Each set day sets its bit: with Monday and Sunday on, the mask is 1 | 64 = 0x41; with no
        // day on, it is 0.
        int mask = 0;
        for (int i = 0; i < days.length; i++) {
            if (days[i]) {
                mask |= 1 << i;
            }
        }
        return mask;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getLazyMode() {
        return lazyMode;
    }

    public void setLazyMode(int lazyMode) {
        this.lazyMode = lazyMode;
    }

    public int getRemindBefore() {
        return remindBefore;
    }

    public void setRemindBefore(int remindBefore) {
        this.remindBefore = remindBefore;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
