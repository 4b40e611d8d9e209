/*
 * Encodes a millisecond timestamp as ten hex characters: two each for year, month, day, hour and
 * minute, using the default time zone.
 */
package cn.dalrerel.sdk.ble.x;

import java.util.Calendar;

public class BongHexUtils {


    public static String getStrTimeForHex(long timeMillis) {
        // 0:年份,1月份,2日,3时,4分
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // Only the last two digits of the year are kept, so the largest value is 99, which is
        // 0x63. Every field therefore fits in two hex digits.
        int y = calendar.get(Calendar.YEAR) % 100;
        int M = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);
        // A value of 0xf or less gets a leading "0". For example, year 23 becomes "17", month 7
        // becomes "07" and minute 30 becomes "1e".
        return (y > 0xf ? "" : "0")
                + Integer.toHexString(y)
                + (M > 0xf ? "" : "0")
                + Integer.toHexString(M)
                + (d > 0xf ? "" : "0")
                + Integer.toHexString(d)
                + (h > 0xf ? "" : "0")
                + Integer.toHexString(h)
                + (m > 0xf ? "" : "0")
                + Integer.toHexString(m);
    }

}
