/*
 * Reports whether the phone's Bluetooth is now on, fixed at construction.
 */
package com.elmetra.clubx.wristband.event;

/**
 * 检测到手机 蓝牙状态发生改变
 */

public class BleStatusEvent {
    private boolean isOpen;

    public BleStatusEvent(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isOpen() {
        return isOpen;
    }
}
