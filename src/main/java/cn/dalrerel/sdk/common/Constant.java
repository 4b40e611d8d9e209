/*
 * Shared constants for the SDK: string keys prefixed with the package name, a storage key for the
 * last sync timestamp, the platform tag, a calorie conversion factor, and the length of one day in
 * seconds and in milliseconds.
 */
package cn.dalrerel.sdk.common;

import java.util.concurrent.TimeUnit;

public class Constant {
    public static final String PACKAGE_NAME = "cn.dalrerel.sdk";
    public static final String BONG_REJECT_CALL = "cn.dalrerel.sdk.bong_reject_call";
    public static final String BONG_FIT = "cn.dalrerel.sdk.bong_fit";
    public static final String BONG_FIT_VALUE = "cn.dalrerel.sdk.bong_fit_value";

    /**
     * 4.184 is the number of joules in one calorie, used to convert between calorie and joule
     * based energy units.
     */
    public static final float CALORIE_AND_JK_RATIO = 4.184f;

    public static final String PLATFORM = "android";
    public static final String HAWK_LAST_SYNC_TIME_STAMP = "hawk_last_sync_time_stamp";


    /**
     * 86400 seconds in a day
     */
    public static final long ONE_DAY_SECONDS = TimeUnit.DAYS.toSeconds(1);

    /**
     * 86400000 milliseconds in a day
     */
    public static final long ONE_DAY_TIME_MILLISECONDS = TimeUnit.DAYS.toMillis(1);

}
