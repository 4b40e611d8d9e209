package com.elmetra.clubx.wristband;

/**
 * 手环当前运动汇总: 步数、距离(米)、卡路里(大卡)、睡眠(秒)
 */
public class BleSummaryData {
    private int step;
    private int distance;
    private int cal;
    private int sleep;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getCal() {
        return cal;
    }

    public void setCal(int cal) {
        this.cal = cal;
    }

    public int getSleep() {
        return sleep;
    }

    public void setSleep(int sleep) {
        this.sleep = sleep;
    }

    @Override
    public String toString() {
        return "BleSummaryData{step=" + step + ", distance=" + distance + ", cal=" + cal + ", sleep=" + sleep + '}';
    }
}
