/*
 * Body for updateUserHeight; height is an int, while weight elsewhere is a float.
 */
package com.elmetra.clubx.model.request;

public class HeightReq extends BaseReq {
    public int height;
}
