package com.elmetra.clubx.wristband.event;

/**
 * 等待升级完成，可能是成功，可能失败
 */

public class IsUpdatingFinishEvent {


}
