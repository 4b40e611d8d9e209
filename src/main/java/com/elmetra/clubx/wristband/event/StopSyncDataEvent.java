/*
 * Reports the end of a data sync with a success flag and a detail string, both fixed at
 * construction.
 */
package com.elmetra.clubx.wristband.event;

/**
 *
 * 停止数据的Event
 */

public class StopSyncDataEvent {
    public String getDetail() {
        return detail;
    }

    public boolean isSuccess() {
        return success;
    }

    String detail;
    boolean success;

    public StopSyncDataEvent(String detail, boolean success) {
        this.detail = detail;
        this.success = success;
    }
}
