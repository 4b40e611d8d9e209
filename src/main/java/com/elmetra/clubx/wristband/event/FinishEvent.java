package com.elmetra.clubx.wristband.event;

/**
 * 结束某一个 Activity
 */

public class FinishEvent {
}
