/*
 * Holds a department id and a user id in public fields, with no constructor logic.
 */
package com.elmetra.clubx.base.req;

public class AddMemberReq {
    public int department_id;
    public String user_id;
}
