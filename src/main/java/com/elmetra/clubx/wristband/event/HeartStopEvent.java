package com.elmetra.clubx.wristband.event;

/**
 * 心跳停止事件
 */

public class HeartStopEvent {
}
