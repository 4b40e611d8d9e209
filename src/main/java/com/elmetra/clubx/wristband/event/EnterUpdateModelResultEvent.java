package com.elmetra.clubx.wristband.event;

/**
 * 升级结果
 * 可能成功也可能不成功
 */

public class EnterUpdateModelResultEvent {
}
