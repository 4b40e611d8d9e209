/*
 * Carries the band's battery level as a percentage, set after construction through
 * setBatteryPercent and zero until then.
 */
package com.elmetra.clubx.wristband.event;

/**
 * 手环电量信息
 */

public class BleBatteryInfoEvent {
    private int batteryPercent;

    public int getBatteryPercent() {
        return batteryPercent;
    }

    public void setBatteryPercent(int batteryPercent) {
        this.batteryPercent = batteryPercent;
    }
}
