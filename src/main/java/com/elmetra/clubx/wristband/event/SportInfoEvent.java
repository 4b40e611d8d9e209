package com.elmetra.clubx.wristband.event;

/**
 * 运动信息事件
 */

public class SportInfoEvent {
}
