/*
 * Holds a do-not-disturb window as a flag plus a start and an end hour. The class has only setters
 * and toString, so its values can be set and printed but not read back through this class.
 */
package com.elmetra.clubx.im.model.base;

import java.io.Serializable;

/**
 * 免打扰时段: time_disable 为 true 时 start_hour 到 end_hour 之间不推送
 */
public class TimeRule implements Serializable {
    private boolean time_disable;
    private int start_hour;
    private int end_hour;

    public void setTime_disable(boolean time_disable) {
        this.time_disable = time_disable;
    }

    public void setStart_hour(int start_hour) {
        this.start_hour = start_hour;
    }

    public void setEnd_hour(int end_hour) {
        this.end_hour = end_hour;
    }

    @Override
    public String toString() {
        return "TimeRule{" +
                "time_disable=" + time_disable +
                ", start_hour=" + start_hour +
                ", end_hour=" + end_hour +
                '}';
    }
}
