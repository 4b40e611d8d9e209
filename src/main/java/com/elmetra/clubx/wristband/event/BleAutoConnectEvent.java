package com.elmetra.clubx.wristband.event;

/**
 * 蓝牙自动连接事件
 */

public class BleAutoConnectEvent {
}
