/*
 * BLE exception with code 103 and a fixed message for a device not found.
 */
package com.elmetra.clubx.wristband.jianyun.fastble.exception;

/**
 * Description: 未找到设备异常
 */

public class NotFoundDeviceException extends BleException {

    public NotFoundDeviceException() {
        super(103, "Not Found Device Exception Occurred!");
    }
}
