package com.elmetra.clubx.wristband.event;

/**
 * 响应 蓝牙 拒绝接听电话操作
 */

public class BleRejectCallEvent {
}
