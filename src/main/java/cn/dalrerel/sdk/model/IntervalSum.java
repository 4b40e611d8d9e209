package cn.dalrerel.sdk.model;

/**
 * Totals of an interval: steps, distance in metres, energy in kJ.
 */
public class IntervalSum {
    private int step;
    private float distance;
    private float calories;

    public void setStep(int step) {
        this.step = step;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }
}
