/*
 * Body for a list of user ids; the constructor stores the caller's list as is.
 */
package com.elmetra.clubx.model.request;

import java.util.List;

public class GetMembersInfoReq {
    public List<String> user_ids;
    public GetMembersInfoReq(List<String> user_ids) {
        this.user_ids = user_ids;
    }
}
