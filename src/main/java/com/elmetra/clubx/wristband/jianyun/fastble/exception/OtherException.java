/*
 * BLE exception with code 102 carrying a description supplied by the caller.
 */
package com.elmetra.clubx.wristband.jianyun.fastble.exception;

/**
 * Description: 其他异常
 */

public class OtherException extends BleException {

    public OtherException(String description) {
        super(102, description);
    }
}
