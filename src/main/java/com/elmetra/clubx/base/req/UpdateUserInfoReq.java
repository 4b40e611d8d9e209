/*
 * Gathers gender, weight, height, dob, goal and the two dnd values in public fields, all set by
 * the single constructor.
 */
package com.elmetra.clubx.base.req;

public class UpdateUserInfoReq extends BaseReq {
    public String gender;
    public float weight;
    public int height;
    public String dob;
    public int goal;
    public int dnd_start;
    public int dnd_end;

    /**
     * The constructor leaves this alone, so it is true on every instance unless assigned directly.
     */
    public boolean register_finished=true;

    public UpdateUserInfoReq( String gender, float weight, int height, String dob, int goal, int dnd_start, int dnd_end) {
        this.gender = gender;
        this.weight = weight;
        this.height = height;
        this.dob = dob;
        this.goal = goal;
        this.dnd_end = dnd_end;
        this.dnd_start = dnd_start;
    }
}
