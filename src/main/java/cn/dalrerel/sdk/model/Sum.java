/*
 * Mutable totals record with a getter and setter for each field and a toString for logging. Every
 * field starts at zero, so a fresh Sum reads as no activity and no sleep until its setters are
 * called. Nothing here checks ranges or keeps the fields consistent with each other; callers set
 * each total themselves.
 */
package cn.dalrerel.sdk.model;

/**
 * Totals: steps, distance in metres, calories, sleep length, count of sleep blocks and quality.
 */
public class Sum {
    private int step;
    private float distance;
    private float calories;
    /**
     * long, unlike the int counters, so summed block lengths cannot overflow int.
     */
    private long sleepTimeLength;
    private int sleepTimes;
    private int sleepQuality;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCalories() {
        return calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public long getSleepTimeLength() {
        return sleepTimeLength;
    }

    public void setSleepTimeLength(long sleepTimeLength) {
        this.sleepTimeLength = sleepTimeLength;
    }

    public int getSleepTimes() {
        return sleepTimes;
    }

    public void setSleepTimes(int sleepTimes) {
        this.sleepTimes = sleepTimes;
    }

    public int getSleepQuality() {
        return sleepQuality;
    }

    public void setSleepQuality(int sleepQuality) {
        this.sleepQuality = sleepQuality;
    }

    @Override
    public String toString() {
        // Prints all six fields, which is useful for comparing totals in logs.
        return "Sum{step=" + step + ", distance=" + distance + ", calories=" + calories + ", sleepTimeLength=" + sleepTimeLength
                + ", sleepTimes=" + sleepTimes + ", sleepQuality=" + sleepQuality + '}';
    }
}
