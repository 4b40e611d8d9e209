/*
 * Body for updateUserName carrying only the name string.
 */
package com.elmetra.clubx.model.request;

public class NameReq extends BaseReq {
    public String name;
}
