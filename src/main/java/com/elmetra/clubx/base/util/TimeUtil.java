/*
 * Holds shared date formats for the app's display and parsing patterns, and turns an RFC 3339 time
 * string into epoch milliseconds. getlongTimeFromRFC3339 parses through rfc3339dateFormat, whose
 * parse override first rewrites the offset into the form the Z pattern accepts. No locale or time
 * zone is set on any format, so all use the device defaults.
 */
package com.elmetra.clubx.base.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    /**
     * These formats are shared static SimpleDateFormat instances, which are not thread-safe, so
     * concurrent callers must lock around them. Parsing also takes the RFC 3339 offsets "Z" and
     * "+08:00": they are read as "+0000" and "+0800", the only form a plain "Z" pattern parses on
     * the JVM.
     */
    public static DateFormat rfc3339dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ") {
        @Override
        public Date parse(String text, ParsePosition pos) {
            // DateFormat.parse(String) delegates to this method. "…57Z" becomes "…57+0000" by the
            // first replace, and "2015-10-08T13:33:57+08:00" becomes "…57+0800" by the second;
            // only an offset at the very end is touched.
            return super.parse(text.replaceFirst("Z$", "+0000").replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2"), pos);
        }
    };

    public static DateFormat m_ISO8601Local = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
    /**
     * Here +08:00 is literal text, not an offset pattern. Formatting always appends it whatever
     * the zone, and parsing needs it present but reads the time in the default zone.
     */
    public static DateFormat m_ISO8601Local_z = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+08:00");


    public static SimpleDateFormat yMdHmformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat MdHmformat = new SimpleDateFormat("MM-dd HH:mm");
    public static SimpleDateFormat yMdHmsformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat ddHHMMformat = new SimpleDateFormat("dd日 HH:mm");
    public static SimpleDateFormat HHMMformat = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat yMdformat = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat yMdformat_zh = new SimpleDateFormat("yyyy年MM月dd日");
    public static SimpleDateFormat yMdformat_x = new SimpleDateFormat("yyyy.MM.dd HH:mm");
    public static SimpleDateFormat Mdhmformat = new SimpleDateFormat("MM月dd日 HH:mm");
    public static SimpleDateFormat YMdhmformat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    public static SimpleDateFormat mdformat = new SimpleDateFormat("MM月dd日");
    public static SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd");
    public static SimpleDateFormat ym = new SimpleDateFormat("yyyy年MM月");

    public static SimpleDateFormat ymdPointFormat = new SimpleDateFormat("yyyy.MM.dd");


    /**
     * 将rfc3339格式的时间字符串，转化为long型的时间戳
     * @param time arg:2015-10-08T13:33:57+08:00
     */
    public static long getlongTimeFromRFC3339(String time) {
        Date tempDate = null;
        long longTime = 0;
        // A null string or a parse failure returns 0, the same value as the epoch itself. For
        // "2015-10-08T13:33:57+08:00", 05:33:57 UTC that day, the result is 1444282437000.
        if (time != null) {
            try {
                tempDate = rfc3339dateFormat.parse(time);
                rfc3339dateFormat.getTimeZone();
                longTime = tempDate.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return longTime;
    }


}
