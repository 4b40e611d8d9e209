package cn.dalrerel.sdk.model;

/**
 * The band's charge broadcast: battery level and whether it is charging.
 */
public class BatteryChargeBroadcastModel {
    private final byte level;
    private final boolean charging;

    public BatteryChargeBroadcastModel(byte level, boolean charging) {
        this.level = level;
        this.charging = charging;
    }

    public int getLevel() {
        return level & 0xFF;
    }

    public boolean isCharging() {
        return charging;
    }
}
