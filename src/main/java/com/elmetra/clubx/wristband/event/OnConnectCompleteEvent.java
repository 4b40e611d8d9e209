package com.elmetra.clubx.wristband.event;

/**
 * 蓝牙连接成功
 */

public class OnConnectCompleteEvent {
}
