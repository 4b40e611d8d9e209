/*
 * Immutable holder for one heart rate value, fixed at construction, with a toString that prints
 * that value.
 */
package com.elmetra.clubx.base.entity;

public class BLEHeartDataBean {
    private int heart_rate;// 心率

    public BLEHeartDataBean(int heart_rate) {
        this.heart_rate = heart_rate;
    }

    public int getHeart_rate() {
        return heart_rate;
    }

    @Override
    public String toString() {
        return "BLEHeartDataBean{" +
                "heart_rate=" + heart_rate +
                '}';
    }
}
