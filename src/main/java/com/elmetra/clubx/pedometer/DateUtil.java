/*
 * Formats a Date with the given pattern, creating a new SimpleDateFormat on every call.
 */
package com.elmetra.clubx.pedometer;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 计步模块的日期格式化 (Common 中直接调用)
 */
public class DateUtil {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
