/*
 * Plain data holder for the summary of one recorded run as returned by the server, following the
 * key names in the class comment. It holds start and end as clock strings, totals and valid totals
 * of length and time, pace figures, calories, a track image and two status flags. It has no logic:
 * every field is read and written through a getter and a setter.
 */
package com.elmetra.clubx.base.entity;

public class GPSMatchBean {
    /**
     * average_pace : 1161
     * deleted : false
     * end_time : 20:23
     * highest_pace : 600
     * highest_speed_per_km : 1280
     * id : 35
     * invalid : false
     * locus : {"sizes":[],"url":""}
     * start_time : 20:23
     * total_calories : 33
     * total_length : 3280
     * total_time : 3808
     * valid_length : 3280
     * valid_time : 3808
     */


    private int average_pace;
    private boolean deleted;
    private String end_time;
    private int highest_pace;
    private int highest_speed_per_km;
    private int id;
    /**
     * invalid and deleted are independent flags, and both are false in the sample.
     */
    private boolean invalid;
    /**
     * Uses the same Avatar type as club icons, a url plus size variants; in the sample both are
     * empty.
     */
    private Avatar locus;
    private String start_time;
    private int total_calories;
    private int total_length;
    /**
     * Times are stored as long while lengths are int. In the sample, total_time 3808 spread over
     * total_length 3280 gives 3808 / 3.28 ≈ 1161 per 1000 length units, which is the sample's
     * average_pace.
     */
    private long total_time;
    /**
     * valid_length and valid_time equal the totals in the sample, but they are stored separately
     * and nothing here keeps them in step.
     */
    private int valid_length;
    private long valid_time;

    public int getHighest_pace() {
        return highest_pace;
    }

    public void setHighest_pace(int highest_pace) {
        this.highest_pace = highest_pace;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public Avatar getLocus() {
        return locus;
    }

    public void setLocus(Avatar locus) {
        this.locus = locus;
    }

    public long getTotal_time() {
        return total_time;
    }

    public void setTotal_time(long total_time) {
        this.total_time = total_time;
    }

    public int getTotal_length() {
        return total_length;
    }

    public void setTotal_length(int total_length) {
        this.total_length = total_length;
    }

    public int getTotal_calories() {
        return total_calories;
    }

    public void setTotal_calories(int total_calories) {
        this.total_calories = total_calories;
    }

    public int getAverage_pace() {
        return average_pace;
    }

    public void setAverage_pace(int average_pace) {
        this.average_pace = average_pace;
    }

    public int getHighest_speed_per_km() {
        return highest_speed_per_km;
    }

    public void setHighest_speed_per_km(int highest_speed_per_km) {
        this.highest_speed_per_km = highest_speed_per_km;
    }

    public int getValid_length() {
        return valid_length;
    }

    public void setValid_length(int valid_length) {
        this.valid_length = valid_length;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
