/*
 * Holds seven public fields for a member's department, email, mobile, name, role, state and user
 * id. The seven-argument constructor copies each argument into the field of the same name, while
 * the empty constructor leaves the defaults 0, null and false.
 */
package com.elmetra.clubx.base.req;

/**
 * 更新成员信息
 */
public class UpdateMemberInfoReq {

    public int department_id;
    public String email;
    public String mobile;
    public String name;
    public int role;
    public boolean state;
    public String user_id;

    public UpdateMemberInfoReq() {
    }

    public UpdateMemberInfoReq(int department_id, String email, String mobile, String name, int role, boolean state, String user_id) {
        this.department_id = department_id;
        this.email = email;
        this.mobile = mobile;
        this.name = name;
        this.role = role;
        this.state = state;
        this.user_id = user_id;
    }
}
