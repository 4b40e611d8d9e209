/*
 * Holds the acknowledgement flag, which stays false when the response omits it.
 */
package com.elmetra.clubx.base.rep;

/**
 * Generic acknowledgement {"ok":true}.
 */
public class OKRep {
    private boolean ok;

    public boolean isOk() {
        return ok;
    }
}
