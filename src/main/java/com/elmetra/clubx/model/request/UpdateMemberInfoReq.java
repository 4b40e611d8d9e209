/*
 * Request body for editing a member's department, email, mobile, name, role, state and user id.
 */
package com.elmetra.clubx.model.request;

public class UpdateMemberInfoReq {
    public int department_id;
    public String email;
    public String mobile;
    public String name;
    public int role;
    public boolean state;
    public String user_id;

    /**
     * Leaves the ints at 0, the strings null and state false, so callers can fill fields one by
     * one.
     */
    public UpdateMemberInfoReq() {

    }

    public UpdateMemberInfoReq(int department_id, String email, String mobile, String name, int role,
                               boolean state, String user_id) {
        this.department_id = department_id;
        this.email = email;
        this.mobile = mobile;
        this.name = name;
        this.role = role;
        this.state = state;
        this.user_id = user_id;
    }
}
