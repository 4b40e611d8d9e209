/*
 * BLE exception with code 100 and a fixed message representing a timeout.
 */
package com.elmetra.clubx.wristband.jianyun.fastble.exception;

/**
 * Description: 超时异常
 */

public class TimeoutException extends BleException {

    public TimeoutException() {
        super(100, "Timeout Exception Occurred!");
    }
}
