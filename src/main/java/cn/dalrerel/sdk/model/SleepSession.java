package cn.dalrerel.sdk.model;

/**
 * A sleep block with a quality score.
 */
public class SleepSession extends BongBlock {
    private int sleepQuality;

    public int getSleepQuality() {
        return sleepQuality;
    }
}
