/*
 * Wraps one accept flag, set by the constructor but left public and mutable.
 */
package com.elmetra.clubx.base.req;

public class PkAckReq {
    public boolean accept;

    public PkAckReq(boolean accept) {
        this.accept = accept;
    }
}
