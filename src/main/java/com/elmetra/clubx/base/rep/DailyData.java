/*
 * Holds one timeline slot of a day's activity, mapped both to JSON and to a database row. It links
 * to its DayData only through the string dayDataId.
 */
package com.elmetra.clubx.base.rep;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 一天中的一段运动(时间轴的一格): 服务端 DayData.timeline 的元素, 也是 greenDAO 表 DAILY_DATA 的一行.
 * dayDataId = day + user_id, 用来挂到所属的 DayData 上.
 */
public class DailyData {

    /**
     * Boxed Long so a row not yet stored can have no id.
     */
    private Long id;
    private String user_id;
    private String day;
    private String start_time;
    private String end_time;
    private int steps;
    private int distance;
    private int calories;
    /**
     * 运动强度 0..3
     */
    private int level;
    /**
     * Plain concatenation with no separator, e.g. day "X" and user_id "42" give "X42". It is not
     * recomputed when setDay or setUser_id change those fields, so callers must set it to match.
     */
    private String dayDataId;

    /**
     * Full-row constructor; its arguments follow the field order.
     */
    public DailyData(Long id, String user_id, String day, String start_time, String end_time, int steps,
                     int distance, int calories, int level, String dayDataId) {
        this.id = id;
        this.user_id = user_id;
        this.day = day;
        this.start_time = start_time;
        this.end_time = end_time;
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
        this.level = level;
        this.dayDataId = dayDataId;
    }

    /**
     * No-argument constructor that Jackson needs to build an instance before calling the setters.
     */
    public DailyData() {
    }

    /**
     * 本地行号, 不进 JSON
     */
    @JsonIgnore
    public Long getId() {
        return id;
    }

    /**
     * Also ignored on input, so an "id" in incoming JSON never overwrites the local row id.
     */
    @JsonIgnore
    public void setId(Long id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getDayDataId() {
        return dayDataId;
    }

    public void setDayDataId(String dayDataId) {
        this.dayDataId = dayDataId;
    }
}
