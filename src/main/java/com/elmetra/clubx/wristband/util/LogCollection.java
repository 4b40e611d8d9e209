/*
 * Forwards each message unchanged to base.util.log.LogCollection.recordBLEAndLog.
 */
package com.elmetra.clubx.wristband.util;

/**
 * 手环模块的日志入口, 写入与 base.util.log.LogCollection 相同的日志文件
 */
public class LogCollection {

    public static void recordBLEAndLog(String msg) {
        com.elmetra.clubx.base.util.log.LogCollection.recordBLEAndLog(msg);
    }
}
