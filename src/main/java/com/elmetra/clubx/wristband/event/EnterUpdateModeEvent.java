package com.elmetra.clubx.wristband.event;

/**
 * 进入升级模式事件
 */

public class EnterUpdateModeEvent {
}
