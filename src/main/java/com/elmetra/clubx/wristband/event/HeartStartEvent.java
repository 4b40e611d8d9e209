package com.elmetra.clubx.wristband.event;

/**
 * 心跳开始事件
 */

public class HeartStartEvent {
}
