/*
 * Single-method sink that an implementer supplies to receive log messages as strings.
 */
package com.elmetra.clubx.wristband.util;

public interface ILog {
    void writeLog(String msg);
}
