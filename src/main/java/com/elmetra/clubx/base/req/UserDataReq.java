/*
 * Holds a day string, an int source, calorie and distance floats and a total step count, plus two
 * optional lists of detail points, one of PointsBean and one of StepItem values, all behind plain
 * accessors. time_interval has a setter, but its getter does not read the field.
 */
package com.elmetra.clubx.base.req;

import java.util.List;

public class UserDataReq{


    private int time_interval;

    // always reports 5, whatever was set
    public int getTime_interval() {
        return 5;
    }

    public void setTime_interval(int time_interval) {
        this.time_interval = time_interval;
    }

    /**
     * day : 20160825
     * calorie : 0
     * distance : 0
     * total_steps : 6229
     */


    private String day;
    private int source;
    private float calorie;
    private float distance;
    private int total_steps;
    private List<StepsDataRequestProto.StepsDataRequest.StepItem> pointsV2;
    /**
     * Both lists start null and are independent; setting one leaves the other untouched, and
     * nothing here converts between PointsBean and StepItem entries.
     */
    private List<PointsBean> points;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getTotal_steps() {
        return total_steps;
    }

    public void setTotal_steps(int total_steps) {
        this.total_steps = total_steps;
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

    public List<PointsBean> getPoints() {
        return points;
    }

    public void setPoints(List<PointsBean> points) {
        this.points = points;
    }

    public List<StepsDataRequestProto.StepsDataRequest.StepItem> getPointsV2() {
        return pointsV2;
    }

    public void setPointsV2(List<StepsDataRequestProto.StepsDataRequest.StepItem> pointsV2) {
        this.pointsV2 = pointsV2;
    }

    public UserDataReq() {
    }



    /**
     * Leaves out points, pointsV2 and time_interval, so two requests that differ only in their
     * point lists print the same; calorie and distance print as floats, e.g. 0.0.
     */
    @Override
    public String toString() {
        return "UserDataReq{" +
                "day='" + day + '\'' +
                ", source=" + source +
                ", calorie=" + calorie +
                ", distance=" + distance +
                ", total_steps=" + total_steps +
                '}';
    }
}
