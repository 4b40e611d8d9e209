/*
 * Reports a DeviceState from a Bluetooth operation; the private no-argument constructor means
 * every instance is built with a state.
 */
package com.elmetra.clubx.wristband.event;

import com.elmetra.clubx.wristband.DeviceState;

/**
 *
 * 蓝牙操作 状态 回调
 */

public class BleStateEvent {

    private DeviceState status;
    public int op_code;
    private BleStateEvent() {

    }

    public BleStateEvent(DeviceState status) {
        this.status = status;
    }

    public DeviceState getStatus() {
        return status;
    }
}
