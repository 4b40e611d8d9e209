/*
 * Forwards log calls to android.util.Log. Debug, verbose, warning and info messages are written
 * only while BongSdk.isDEBUG() returns true. Error messages, with or without a Throwable, are
 * written whatever the flag says.
 */
package cn.dalrerel.sdk;

/**
 * Description：only show log in DEBUG mode
 */

public class Log {
    public static int d(String tag, String msg) {
        if (BongSdk.isDEBUG()) {
            return android.util.Log.d(tag, msg);
        } else {
            // A suppressed call returns -1. android.util.Log returns the number of bytes written,
            // so the caller can tell a skipped message from a logged one.
            return -1;
        }
    }

    public static int v(String tag, String msg) {
        if (BongSdk.isDEBUG()) {
            return android.util.Log.v(tag, msg);
        } else {
            return -1;
        }
    }

    public static int w(String tag, String msg) {
        if (BongSdk.isDEBUG()) {
            return android.util.Log.w(tag, msg);
        } else {
            return -1;
        }
    }

    public static int i(String tag, String msg) {
        if (BongSdk.isDEBUG()) {
            return android.util.Log.i(tag, msg);
        } else {
            return -1;
        }
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }

    public static int e(String tag, String msg, Throwable throwable) {
        return android.util.Log.e(tag, msg, throwable);
    }
}
