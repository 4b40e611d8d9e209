/*
 * Reports whether a given BongOperation finished, with both values fixed at construction and read
 * through getters.
 */
package com.elmetra.clubx.wristband.event;

import com.elmetra.clubx.wristband.bong.BongOperation;

/**
 * 操作完成
 */

public class BongOperationEvent {
    BongOperation type;

    public BongOperation getType() {
        return type;
    }

    public boolean isComplete() {
        return complete;
    }

    boolean complete;

    public BongOperationEvent(BongOperation type, boolean complete) {
        this.type = type;
        this.complete = complete;
    }
}
