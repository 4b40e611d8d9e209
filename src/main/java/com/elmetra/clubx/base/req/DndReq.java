/*
 * Wraps one boolean flag, dnd_enabled, behind plain accessors; it is false until set.
 */
package com.elmetra.clubx.base.req;

public class DndReq {

    /**
     * dnd_enabled : false
     */

    private boolean dnd_enabled;

    public boolean isDnd_enabled() {
        return dnd_enabled;
    }

    public void setDnd_enabled(boolean dnd_enabled) {
        this.dnd_enabled = dnd_enabled;
    }
}
