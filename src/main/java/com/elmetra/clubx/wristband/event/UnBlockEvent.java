package com.elmetra.clubx.wristband.event;

/**
 * 取消整个页面的阻断
 */

public class UnBlockEvent {
}
