/*
 * Adds one public int field, goal, to the empty BaseReq type.
 */
package com.elmetra.clubx.base.req;

public class GoalReq extends BaseReq {
    public int goal;
}
