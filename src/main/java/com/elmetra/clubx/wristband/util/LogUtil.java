/*
 * Logging helpers with tag-and-message signatures in the Android log style; every method body is
 * empty, so calls have no effect.
 */
package com.elmetra.clubx.wristband.util;

public class LogUtil {
    public static void w(String tag, String msg, Exception exception) {
    }

    public static void w(String tag, String msg) {
    }

    public static void i(String tag, String msg) {
    }

    public static void d(String tag, String msg) {
    }
}
