/*
 * Running summary for one user: the count of runs, the total distance as a float and the user id.
 * These sit on top of whatever BaseRep carries.
 */
package com.elmetra.clubx.base.rep;

/**
 * The plain getters and setters below pass the values through unchanged.
 */
public class GPSsummary extends BaseRep {
    private int runs;       //跑步次数（有效）
    private float total_distance;   //总里程（跑步）
    private String user_id;       //用户id

    public int getRuns() {
        return runs;
    }

    public void setRuns(int runs) {
        this.runs = runs;
    }

    public float getTotal_distance() {
        return total_distance;
    }

    public void setTotal_distance(float total_distance) {
        this.total_distance = total_distance;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
