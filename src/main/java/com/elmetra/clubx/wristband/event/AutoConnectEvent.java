package com.elmetra.clubx.wristband.event;

/**
 * 服务和蓝牙连接事件
 */

public class AutoConnectEvent {
}
