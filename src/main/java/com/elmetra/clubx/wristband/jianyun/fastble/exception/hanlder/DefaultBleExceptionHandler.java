package com.elmetra.clubx.wristband.jianyun.fastble.exception.hanlder;

/**
 * Description: 默认处理器类
 */
public class DefaultBleExceptionHandler extends BleExceptionHandler {
}
