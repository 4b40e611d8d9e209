/*
 * Immutable holder for a step count and a duration, both set in the constructor and exposed
 * through getters and toString. No unit is defined here for either value.
 */
package com.elmetra.clubx.base.entity;

public class BLERunDataBean {
    private int stepCount;// 步数
    private int duration;// 时长

    public BLERunDataBean(int stepCount, int duration) {
        this.stepCount = stepCount;
        this.duration = duration;
    }

    public int getStepCount() {
        return stepCount;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return "BLERunDataBean{" +
                "stepCount=" + stepCount +
                ", duration=" + duration +
                '}';
    }
}
