/*
 * Holds one sample, made of a minute index, steps, heart rate, calorie and distance, behind plain
 * accessors, with a toString that lists all five values.
 */
package com.elmetra.clubx.base.req;

public class PointsBean {
    private long minute; //开始时间，即 0-1439
    private int steps; //步数
    private int heart; //心率
    private float calorie; //卡路里
    private float distance; //距离

    public long getMinute() {
        return minute;
    }

    public void setMinute(long minute) {
        this.minute = minute;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getHeart() {
        return heart;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public float getDistance() {
        return distance;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    @Override
    public String toString() {
        return "PointsBean{" +
                "minute=" + minute +
                ", steps=" + steps +
                ", heart=" + heart +
                ", calorie=" + calorie +
                ", distance=" + distance +
                '}';
    }

    @Override
    public int hashCode() {
        // Joins the five values as text in the order minute, steps, calorie, distance, heart and
        // hashes the result; minute 5, steps 12, calorie 1.5, distance 0.0, heart 70 gives
        // "5121.50.070". With no separators, minute 51 with steps 2 yields the same leading "512",
        // so such pairs hash alike.
        String in = String.valueOf(minute)+String.valueOf(steps)+String.valueOf(calorie)+String.valueOf(distance)+String.valueOf(heart);
        return in.hashCode();
    }
}
