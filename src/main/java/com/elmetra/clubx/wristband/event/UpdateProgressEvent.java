/*
 * Carries one progress int, fixed at construction; no range is checked here.
 */
package com.elmetra.clubx.wristband.event;

/**
 * 进度更新事件
 */

public class UpdateProgressEvent {
    private int progress;

    public int getProgress() {
        return progress;
    }

    public UpdateProgressEvent(int progress) {
        this.progress = progress;
    }
}
