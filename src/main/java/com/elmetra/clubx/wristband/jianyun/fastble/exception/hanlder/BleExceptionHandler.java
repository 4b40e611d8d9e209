package com.elmetra.clubx.wristband.jianyun.fastble.exception.hanlder;

/**
 * Description: 异常处理基类
 */
public abstract class BleExceptionHandler {
}
