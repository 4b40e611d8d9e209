package com.elmetra.clubx.wristband.event;

/**
 * 升级成功通知
 */

public class UpgradeSuccessEvent {
}
