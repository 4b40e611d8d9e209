/*
 * Adds one public int field, height, to the empty BaseReq type.
 */
package com.elmetra.clubx.base.req;

public class HeightReq extends BaseReq {
    public int height;
}
