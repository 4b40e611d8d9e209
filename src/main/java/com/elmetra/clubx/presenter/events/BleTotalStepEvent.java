/*
 * Mutable holder for one int step count, 0 until setStep is called and read back through getStep.
 */
package com.elmetra.clubx.presenter.events;

/**
 * title : ble发过来的数据
 * package : com.elmetra.clubx.presenter.events
 * description :
 */

public class BleTotalStepEvent {
    /**
     * Package-private, so classes in this package can also read or write it directly.
     */
    int step;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
