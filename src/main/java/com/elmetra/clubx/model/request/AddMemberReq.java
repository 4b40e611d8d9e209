/*
 * Request body pairing a department id with a user id.
 */
package com.elmetra.clubx.model.request;

public class AddMemberReq {
    public int department_id;
    public String user_id;
}
