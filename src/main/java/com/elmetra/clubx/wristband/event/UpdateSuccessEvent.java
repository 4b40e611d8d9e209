package com.elmetra.clubx.wristband.event;

/**
 * 更新成功
 */

public class UpdateSuccessEvent {
}
