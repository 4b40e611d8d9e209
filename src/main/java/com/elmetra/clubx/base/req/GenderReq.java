/*
 * Adds one public String field, gender, to the empty BaseReq type.
 */
package com.elmetra.clubx.base.req;

public class GenderReq extends BaseReq {
    public String gender;
}
