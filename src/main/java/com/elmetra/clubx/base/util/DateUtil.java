/*
 * Formats a Date as text with a pattern given on each call.
 */
package com.elmetra.clubx.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化工具
 */
public class DateUtil {

    /**
     * 每次新建 SimpleDateFormat, 多线程调用也安全
     */
    public static String format(Date date, String pattern) {
        // Uses the default locale; an invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern).format(date);
    }
}
