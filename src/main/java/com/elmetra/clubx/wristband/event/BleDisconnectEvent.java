package com.elmetra.clubx.wristband.event;

/**
 * 蓝牙断开
 */

public class BleDisconnectEvent {
}
