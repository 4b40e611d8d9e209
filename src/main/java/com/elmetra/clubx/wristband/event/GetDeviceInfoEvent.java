package com.elmetra.clubx.wristband.event;

/**
 * 获取到手环设备信息
 */

public class GetDeviceInfoEvent {
}
