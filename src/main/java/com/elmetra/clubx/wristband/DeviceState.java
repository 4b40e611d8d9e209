/*
 * Lists the four connection states of the band, from connecting and connected to disconnecting and
 * disconnected.
 */
package com.elmetra.clubx.wristband;

public enum DeviceState {
    /**
     * APP开始断开手环
     */
    STATE_DEVICE_DISCONNECTING,
    /**
     * 手环断开连接
     */
    STATE_DEVICE_DISCONNECTED,
    /**
     * 手环连接成功
     */
    STATE_DEVICE_CONNECTED,
    /**
     * 手环开始去连接
     */
    STATE_DEVICE_CONNECTING

}
