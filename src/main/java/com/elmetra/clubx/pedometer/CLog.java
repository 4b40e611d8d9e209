/*
 * Logging wrappers that replace a null message with the text "null". Every method writes at info
 * level except e, which uses error level. e, r and step_r also record the message in
 * LogCollection: r and step_r prefix it with the tag, and step_r uses recordDBAction. All methods
 * are synchronized on the class.
 */
package com.elmetra.clubx.pedometer;

import android.util.Log;

import com.elmetra.clubx.base.util.log.LogCollection;

public class CLog {
    public static synchronized void v(String tag, String msg) {
        if (msg == null) msg = "null";
        Log.i(tag, msg);
    }

    public static synchronized void e(String tag, String msg) {
        if (msg == null) msg = "null";
        Log.e(tag, msg);
        LogCollection.recordAction(msg);
    }

    public static synchronized void r(String tag, String msg) {
        if (msg == null) msg = "null";
        LogCollection.recordAction(tag + "—-" + msg);
        Log.i(tag, msg);
    }

    public static synchronized void step_r(String tag, String msg) {
        if (msg == null) msg = "null";
        LogCollection.recordDBAction(tag + "—-" + msg);
        Log.i(tag, msg);
    }

    public static synchronized void d(String tag, String msg) {
        if (msg == null) msg = "null";
        Log.i(tag, msg);
    }

    public static synchronized void i(String tag, String msg) {
        if (msg == null) msg = "null";
        Log.i(tag, msg);
    }
}
