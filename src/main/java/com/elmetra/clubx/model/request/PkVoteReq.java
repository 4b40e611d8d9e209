/*
 * Body carrying one to_user_id, which is set at construction.
 */
package com.elmetra.clubx.model.request;

public class PkVoteReq {
    public String to_user_id;
    public PkVoteReq(String to_user_id) {
        this.to_user_id = to_user_id;
    }
}
