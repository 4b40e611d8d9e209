/*
 * Adds one public String field, dob, to the empty BaseReq type.
 */
package com.elmetra.clubx.base.req;

public class DobReq extends BaseReq{
   public String dob;
}
