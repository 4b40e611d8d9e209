/*
 * Pairs a heart data upload payload with a final second value, both fixed at construction, and
 * prints both in toString.
 */
package com.elmetra.clubx.wristband.event;

import com.elmetra.clubx.base.req.UploadHeartDataPayload;

/**
 * 同步心率事件
 */

public class SyncHeartDataEvent {
    private long finalSecond;
    private UploadHeartDataPayload dataPayload;

    /**
     * The payload is kept as given and may be null; toString then prints null for it.
     */
    public SyncHeartDataEvent(long finalSecond, UploadHeartDataPayload dataPayload) {
        this.finalSecond = finalSecond;
        this.dataPayload = dataPayload;
    }

    public long getFinalSecond() {
        return finalSecond;
    }

    public UploadHeartDataPayload getDataPayload() {
        return dataPayload;
    }

    @Override
    public String toString() {
        return "SyncHeartDataEvent{" +
                "finalSecond=" + finalSecond +
                ", dataPayload=" + dataPayload +
                '}';
    }
}
