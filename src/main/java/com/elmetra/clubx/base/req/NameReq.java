/*
 * Adds one public String field, name, to the empty BaseReq type.
 */
package com.elmetra.clubx.base.req;

public class NameReq extends BaseReq {
    public String name;
}
