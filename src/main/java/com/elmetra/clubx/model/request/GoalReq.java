/*
 * Body for updateUserGoal; goal stays 0 if never assigned.
 */
package com.elmetra.clubx.model.request;

public class GoalReq extends BaseReq{
    public int goal;
}
