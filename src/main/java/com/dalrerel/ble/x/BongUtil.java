package com.dalrerel.ble.x;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log formatting of the SDK.
 */
public class BongUtil {
    /**
     * A time in milliseconds as local "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatDateDefault(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(timeMillis));
    }
}
