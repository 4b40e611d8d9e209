/*
 * Body for updateUserWeight; the float type lets fractional weights through.
 */
package com.elmetra.clubx.model.request;

public class WeightReq extends BaseReq {
    public float weight;
}
