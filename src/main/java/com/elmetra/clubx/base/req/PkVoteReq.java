/*
 * Wraps one target user id string, set by the constructor in a public field.
 */
package com.elmetra.clubx.base.req;

public class PkVoteReq {
    public String to_user_id;

    public PkVoteReq(String to_user_id) {
        this.to_user_id = to_user_id;
    }
}
