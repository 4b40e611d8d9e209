/*
 * Holds one Runnable, fixed at construction; the event itself never runs it.
 */
package com.elmetra.clubx.wristband.event;

/**
 * 在 UI 线程运行 Runnable
 */

public class RunOnUIThreadEvent {

    private Runnable runnable;

    public Runnable getRunnable() {
        return runnable;
    }

    public RunOnUIThreadEvent(Runnable runnable) {
        this.runnable = runnable;
    }
}
