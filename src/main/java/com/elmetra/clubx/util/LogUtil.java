package com.elmetra.clubx.util;

/**
 * Elmetra Log. All calls are no-ops in this build.
 */
public final class LogUtil {

    /**
     * Every level discards its arguments, so nothing reaches logcat.
     */
    public static void e(String tag, String message) {
    }

    public static void w(String tag, String message) {
    }

    public static void i(String tag, String message) {
    }

    public static void d(String tag, String message) {
    }

    public static void v(String tag, String message) {
    }

}
