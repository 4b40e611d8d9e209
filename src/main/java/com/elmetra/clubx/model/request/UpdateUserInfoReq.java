/*
 * Full profile body that updateUserInfo sends in one PATCH.
 */
package com.elmetra.clubx.model.request;

public class UpdateUserInfoReq extends BaseReq{
    public String name;
    public String gender;
    public float weight;
    public int height;
    public String dob;
    public int goal;
    public int dnd_end;
    public int dnd_start;
    /**
     * Initialised to true and not set by the constructor, so each new instance sends true unless
     * changed later.
     */
    public boolean register_finished = true;

    /**
     * Parameters take dnd_start before dnd_end; keep that order when calling.
     */
    public UpdateUserInfoReq(String name, String gender, float weight,
                             int height, String dob, int goal, int dnd_start, int dnd_end) {
        this.name = name;
        this.gender = gender;
        this.weight = weight;
        this.height = height;
        this.dob = dob;
        this.goal = goal;
        this.dnd_end = dnd_end;
        this.dnd_start = dnd_start;
    }
}
