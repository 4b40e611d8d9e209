/*
 * Holds two int values, dnd_start and dnd_end, behind plain accessors; both start at 0, and
 * nothing here checks their order or range.
 */
package com.elmetra.clubx.base.req;

public class DndTimeReq {
    private int dnd_end;
    private int dnd_start;

    public int getDnd_end() {
        return this.dnd_end;
    }

    public void setDnd_end(int dnd_end) {
        this.dnd_end = dnd_end;
    }

    public int getDnd_start() {
        return this.dnd_start;
    }

    public void setDnd_start(int dnd_start) {
        this.dnd_start = dnd_start;
    }
}
