/*
 * A LitePal-persisted record of day, length, steps and start_time, with plain accessors and a
 * readable toString.
 */
package com.elmetra.clubx.base.entity;

import org.litepal.crud.DataSupport;

public class StatisticItem extends DataSupport {

    /**
     * day defaults to an empty string rather than null, and length and steps default to zero, so a
     * bean made with the no-argument constructor holds no null fields.
     */
    private String day = "";//日期
    private float length = (float) 0.0;
    private long steps = 0;
    private long start_time;

    public StatisticItem() {
    }

    public StatisticItem(String day, float length, long steps, long start_time) {
        this.day = day;
        this.length = length;
        this.steps = steps;
        this.start_time = start_time;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public float getLength() {
        return length;
    }

    public void setLength(float length) {
        this.length = length;
    }

    public long getSteps() {
        return steps;
    }

    public void setSteps(long steps) {
        this.steps = steps;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    @Override
    public String toString() {
        // day is wrapped in single quotes, so an empty day still shows as '' in the output.
        return "StatisticItem{" +
                "day='" + day + '\'' +
                ", length=" + length +
                ", steps=" + steps +
                ", start_time=" + start_time +
                '}';
    }
}
