/*
 * Adds one public float field, weight, to the empty BaseReq type.
 */
package com.elmetra.clubx.base.req;

public class WeightReq extends BaseReq{
   public float weight;
}
