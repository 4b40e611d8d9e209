/*
 * Wraps a list of user id strings, stored exactly as the constructor receives it.
 */
package com.elmetra.clubx.base.req;

import java.util.List;

public class GetMembersInfoReq {
    public List<String> user_ids;

    public GetMembersInfoReq(List<String> user_ids) {
        this.user_ids = user_ids;
    }
}
