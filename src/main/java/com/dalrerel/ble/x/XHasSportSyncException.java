/*
 * Checked exception that carries only a detail message.
 */
package com.dalrerel.ble.x;

public class XHasSportSyncException extends Exception {
    public XHasSportSyncException(String detailMessage) {
        super(detailMessage);
    }
}
