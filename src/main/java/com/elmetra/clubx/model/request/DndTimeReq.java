/*
 * Request body for updateDndTime carrying the do-not-disturb start and end as ints; both stay 0
 * until set.
 */
package com.elmetra.clubx.model.request;

public class DndTimeReq {
    private int dnd_end;
    private int dnd_start;

    public int getDnd_end() {
        return dnd_end;
    }

    public void setDnd_end(int dnd_end) {
        this.dnd_end = dnd_end;
    }

    public int getDnd_start() {
        return dnd_start;
    }

    public void setDnd_start(int dnd_start) {
        this.dnd_start = dnd_start;
    }
}
