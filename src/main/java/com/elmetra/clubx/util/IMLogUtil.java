/*
 * Lazily created singleton that also holds a shared yyyy-MM-dd HH:mm:ss formatter.
 */
package com.elmetra.clubx.util;

import java.text.SimpleDateFormat;

public class IMLogUtil {

    private static IMLogUtil sIMLogUtil = null;
    private static SimpleDateFormat mSimpleDateFormat;

    public static IMLogUtil getInstance() {
        if (sIMLogUtil == null) {
            sIMLogUtil = new IMLogUtil();
            // The formatter is built only together with the first instance, so it is set once
            // getInstance has returned.
            mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        return sIMLogUtil;
    }

    private IMLogUtil() {
    }

    public void writeIMLog(String log) {
    }
}
