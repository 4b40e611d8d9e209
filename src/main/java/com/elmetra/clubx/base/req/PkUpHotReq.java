/*
 * Wraps one int point value, set by the constructor in a public field.
 */
package com.elmetra.clubx.base.req;

public class PkUpHotReq {
    public int point;

    public PkUpHotReq(int point) {
        this.point = point;
    }
}
