/*
 * Converts between epoch milliseconds, RFC 3339 and other date strings, and readable time text:
 * relative "ago" labels, Chinese date patterns, and day/hour/minute durations as plain strings or
 * styled spans. Every format is a shared static SimpleDateFormat, and several methods change a
 * format's time zone before using it, so that zone stays in place for later callers.
 * getLocalRFC3339Time sets rfc3339dateFormat to the device zone, and the RFC readers copy that
 * format's current zone into their output format. So the zone of their output depends on which
 * call last set it. Parse failures are printed and give null or 0 instead of being thrown.
 */
package com.elmetra.clubx.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.widget.font.FontsUtil;
import com.etiennelawlor.trestle.library.Span;
import com.etiennelawlor.trestle.library.Trestle;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * Parsing also takes the RFC 3339 offsets "Z" and "+08:00": they are read as "+0000" and
     * "+0800", the only form a plain "Z" pattern parses on the JVM.
     */
    public static DateFormat rfc3339dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ") {
        // DateFormat.parse(String) and parse(String, ParsePosition) both end up in this override,
        // so every RFC reader in this class gets the offset rewrite before the pattern's Z letter
        // sees the text.
        @Override
        public Date parse(String text, ParsePosition pos) {
            // The Z$ rewrite runs first, so the offset regex then only has to turn "+hh:mm" into
            // "+hhmm". For example "+05:30" becomes "+0530". An offset already written as "+0530"
            // is left as it is.
            return super.parse(text.replaceFirst("Z$", "+0000").replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2"), pos);
        }
    };

    /**
     * The pattern has no zone field, so the zone set on this format decides which instant the text
     * stands for. getLocalTimeFromUTC sets it to UTC before each parse.
     */
    public static DateFormat m_ISO8601Local = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");

    /**
     * The +08:00 here contains no pattern letters, so it is printed and expected as literal text;
     * the time is formatted in the matching GMT+08:00 zone, as GPSCommonUtil.formatTime does.
     */
    public static DateFormat m_ISO8601Local_z = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+08:00");
    static {
        m_ISO8601Local_z.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    }

    /**
     * yMdHmformat's zone is changed by getLocalTimeFromUTC to GMT-8 and by getymdhmTimeFromRFC3339
     * to the RFC format's zone. Other callers format in whichever of these ran last.
     */
    public static SimpleDateFormat yMdHmformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat MdHmformat = new SimpleDateFormat("MM-dd HH:mm");
    public static SimpleDateFormat yMdHmsformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * ddHHMMformat and HHMMformat are never given a zone here, so they keep the zone that was the
     * default when the class loaded.
     */
    public static SimpleDateFormat ddHHMMformat = new SimpleDateFormat("dd日 HH:mm");
    public static SimpleDateFormat HHMMformat = new SimpleDateFormat("HH:mm");

    public static SimpleDateFormat yMdformat = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat yMdformat_zh = new SimpleDateFormat("yyyy年MM月dd日");
    public static SimpleDateFormat yMdformat_x = new SimpleDateFormat("yyyy.MM.dd HH:mm");

    /**
     * Mdhmformat, YMdhmformat and mdformat are re-zoned by the getMDHM/getymdhmzh/getMD readers.
     * getBestGPSTime then uses YMdhmformat and mdformat in whatever zone they were left in.
     */
    public static SimpleDateFormat Mdhmformat = new SimpleDateFormat("MM月dd日 HH:mm");
    public static SimpleDateFormat YMdhmformat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

    public static SimpleDateFormat mdformat = new SimpleDateFormat("MM月dd日");
    /**
     * Used by isSameDate as a compact day key: two instants count as the same day only when their
     * yyyyMMdd strings match in this format's zone.
     */
    public static SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd");
    public static SimpleDateFormat ym = new SimpleDateFormat("yyyy年MM月");

    public static SimpleDateFormat ymdPointFormat = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * Returns "" for 0. Otherwise it measures the age in whole seconds and picks a band: 31–59 s,
     * minutes under an hour, hours under a day, days under a year, or a year and more.
     */
    public static String getMsgListTimeStr(Context context,long creatTime) {
        String dateTimeList = "";
        if(creatTime == 0) {
            return dateTimeList;
        }
        long now = System.currentTimeMillis();
        // Positive means creatTime is in the past. A future creatTime gives a negative distance,
        // which fails every band and ends as time_just_now.
        long _distance = now - creatTime;
        Resources res = context.getResources();

        StringBuilder sb = new StringBuilder();
        _distance /= 1000;
        LogUtil.d("time","now=" + now + " distance=" + _distance + " creatTime=" + creatTime);
        // The lower bound is strict, so ages of 0–30 seconds append nothing and fall to the
        // just-now text below. For example 45 s gives "45" + time_seconds + " " + time_suffix.
        if (_distance > 30 && _distance < 60) {
            sb.append(_distance + res.getString(R.string.time_seconds) + " " + res.getString(R.string.time_suffix));
        } else if (_distance >= 60 && _distance / 60 < 60) {
            LogUtil.d("time", " min==" + _distance / 60);
            sb.append(_distance / 60 + res.getString(R.string.time_mins) + " " + res.getString(R.string.time_suffix));
        } else if (_distance / 60 >= 60 && _distance / 3600 < 24) {
            long hour = _distance / 3600;
            LogUtil.d("time", " hours==" + hour);
            if(hour == 1){
                sb.append(hour + res.getString(R.string.time_hour) + " " + res.getString(R.string.time_suffix));
            }else {
                sb.append(hour + res.getString(R.string.time_hours) + " " + res.getString(R.string.time_suffix));
            }
        } else if (_distance / 86400 >= 1 && _distance / 86400 < 365) {
            // genCurrentTimeFormatYearTime takes seconds and multiplies back by 1000, so the
            // sub-second part is dropped. It does not show in the HH:mm output.
            long crateTimeSeconds = creatTime / 1000;
            String time = genCurrentTimeFormatYearTime(crateTimeSeconds);
            sb.append(time);
        } else if (_distance / 86400 >= 365) {
            String time = genTimeFormatHaveYear(creatTime);
            sb.append(time);
        }
        // Empty only when no band matched: age 0–30 s or a future time.
        if(TextUtils.isEmpty(sb.toString())){
            LogUtil.d("time   empty", "str=" + sb.toString());
            sb.append(res.getString(R.string.time_just_now));
        }
        LogUtil.d("time","str=" + sb.toString());
        dateTimeList = sb.toString();
        return dateTimeList;
    }

    /**
     * Uses the same bands and thresholds as getMsgListTimeStr. Only the two older bands differ:
     * days show month and day only, and a year or more shows just the year plus time_suffix.
     */
    public static String getSyncLastTimeStr(Context context,long creatTime) {
        String dateTimeList = "";
        if(creatTime == 0) {
            return dateTimeList;
        }
        long now = System.currentTimeMillis();
        long _distance = now - creatTime;
        Resources res = context.getResources();

        StringBuilder sb = new StringBuilder();
        _distance /= 1000;
        LogUtil.d("time","now=" + now + " distance=" + _distance + " creatTime=" + creatTime);
        if (_distance > 30 && _distance < 60) {
            sb.append(_distance + res.getString(R.string.time_seconds) + " " + res.getString(R.string.time_suffix));
        } else if (_distance >= 60 && _distance / 60 < 60) {
            LogUtil.d("time", " min==" + _distance / 60);
            sb.append(_distance / 60 + res.getString(R.string.time_mins) + " " + res.getString(R.string.time_suffix));
        } else if (_distance / 60 >= 60 && _distance / 3600 < 24) {
            long hour = _distance / 3600;
            LogUtil.d("time", " hours==" + hour);
            if(hour == 1){
                sb.append(hour + res.getString(R.string.time_hour) + " " + res.getString(R.string.time_suffix));
            }else {
                sb.append(hour + res.getString(R.string.time_hours) + " " + res.getString(R.string.time_suffix));
            }
        } else if (_distance / 86400 >= 1 && _distance / 86400 < 365) {
            String month = formatMonth(creatTime);
            String day = formatTimePost(creatTime);
            // No separator is added, so the result is the short month name followed directly by
            // the day, e.g. an abbreviated month then "5日".
            sb.append(month).append(day);
        } else if (_distance / 86400 >= 365) {
            sb.append(formatYear(creatTime)).append(res.getString(R.string.time_suffix));
        }
        if(TextUtils.isEmpty(sb.toString())){
            LogUtil.d("time   empty", "str=" + sb.toString());
            sb.append(res.getString(R.string.time_just_now));
        }
        LogUtil.d("time","str=" + sb.toString());
        dateTimeList = sb.toString();
        return dateTimeList;
    }

    /**
     * Expects milliseconds. Builds "month day , year    HH:mm" from the helpers below, each
     * formatting in the device's default zone.
     */
    private static String genTimeFormatHaveYear(long timeMills) {
        String month = formatMonth(timeMills);
        String day = formatTimePost(timeMills);
        String year = formatYear(timeMills);
        String dateTime = formatDateTime(timeMills);
        String time = month + " " + day + " , " + year + "    " + dateTime;

        LogUtil.i("commonUtil>>", "time=>>>>>" + time + ",create_time" + timeMills + ">>>>" + (System.currentTimeMillis()) + ",>>>>>");
        return time;
    }
    /**
     * Takes seconds, unlike genTimeFormatHaveYear. The result has month, day and HH:mm but no
     * year.
     */
    private static String genCurrentTimeFormatYearTime(long timeTamp) {
        long milliSec = timeTamp * 1000;
        String month = formatMonth(milliSec);
        String day = formatTimePost(milliSec);
        String year = formatYear(milliSec);
        String dateTime = formatDateTime(milliSec);
        String time = month + " " + day  + "  " + dateTime;
        LogUtil.i("commonUtil>>", "time=>>>>>" + time + ",create_time" + timeTamp + ">>>>" + (System.currentTimeMillis()) + ",>>>>>" + milliSec);
        return time;
    }
    /**
     * The "MMM" pattern with the default locale gives the abbreviated month name in the device
     * language. A new format is created on each call, so this shares no state with the static
     * fields.
     */
    private static String formatMonth(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("MMM", Locale.getDefault());
        String format = sdf.format(date);
        return format;
    }
    /**
     * Day of month without a leading zero followed by 日, e.g. day 5 gives "5日".
     */
    private static String formatTimePost(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("d日", Locale.getDefault());
        String format = sdf.format(date);
        return format;
    }
    private static String formatYear(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String format = sdf.format(date);
        return format;
    }
    private static String formatDateTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(time));
    }

    /**
     * Reads "yyyy-MM-dd'T'HH:mm" text as UTC and rewrites it as "yyyy-MM-dd HH:mm" in GMT-8. For
     * example 10:00 UTC becomes 02:00 the same day. Returns null if the text does not parse.
     */
    public static String getLocalTimeFromUTC(String UTCTime) {
        String localTime = null;
        Date UTCDate = null;
        try {
            m_ISO8601Local.setTimeZone(TimeZone.getTimeZone("UTC"));
            UTCDate = m_ISO8601Local.parse(UTCTime);
            // This leaves the shared yMdHmformat in GMT-8 for any later caller that does not set
            // its own zone.
            yMdHmformat.setTimeZone(TimeZone.getTimeZone("GMT-8"));
            localTime = yMdHmformat.format(UTCDate);

        } catch (ParseException e) {

            e.printStackTrace();
        }
        return localTime;
    }

    /**
     * Formats an instant in the device zone as RFC 3339 with a colon in the offset. A time of 0
     * means "now" rather than the epoch.
     */
    public static String getLocalRFC3339Time(long time) {
        TimeZone tz = TimeZone.getDefault();
        // Setting the shared format's zone here also fixes the zone that the getXFromRFC3339
        // readers copy from it afterwards.
        rfc3339dateFormat.setTimeZone(tz);

        Date date;
        if (time != 0) {
            date = new Date(time);
        } else {
            date = new Date();
        }
        String timeStr = rfc3339dateFormat.format(date);
        // The Z pattern prints "+0800", and this moves the last four digits apart, giving
        // "+08:00". The $ anchor keeps the seconds field from matching.
        timeStr = timeStr.replaceAll("(\\d\\d)(\\d\\d)$", "$1:$2");
        return timeStr;
    }

    /**
     * The parsed Date is an absolute instant taken from the offset in the text. The output zone is
     * whatever rfc3339dateFormat currently holds, so an input at +08:00 shows in the device zone
     * once getLocalRFC3339Time has run. Returns null on parse failure.
     */
    public static String getymdhmTimeFromRFC3339(String rfcTime) {
        String localTime = null;
        try {
            Date date = rfc3339dateFormat.parse(rfcTime);
            TimeZone tz = rfc3339dateFormat.getTimeZone();
            yMdHmformat.setTimeZone(tz);
            localTime = yMdHmformat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return localTime;
    }

    /**
     * Same flow as getymdhmTimeFromRFC3339, but with the Chinese "yyyy年MM月dd日 HH:mm" output.
     */
    public static String getymdhmzhTimeFromRFC3339(String rfcTime) {
        String localTime = null;
        try {
            Date date = rfc3339dateFormat.parse(rfcTime);
            TimeZone tz = rfc3339dateFormat.getTimeZone();
            YMdhmformat.setTimeZone(tz);
            localTime = YMdhmformat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return localTime;
    }

    /**
     * Returns epoch milliseconds, or 0 for null or unparsable input. The null check must come
     * first because the parse override calls replaceFirst on the text.
     */
    public static long getlongTimeFromRFC3339(String rfcTime) {
        long time = 0;
        if (rfcTime == null) {
            return time;
        }
        try {
            Date date = rfc3339dateFormat.parse(rfcTime);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Same flow as the other RFC readers, producing "MM月dd日" in the RFC format's current zone.
     * Returns null on failure.
     */
    public static String getMD_zhTimeFromRFC3339(String rfcTime) {
        String localTime = null;
        try {
            Date date = rfc3339dateFormat.parse(rfcTime);
            TimeZone tz = rfc3339dateFormat.getTimeZone();
            mdformat.setTimeZone(tz);
            localTime = mdformat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return localTime;
    }

    /**
     * Same flow as the other RFC readers, producing "MM月dd日 HH:mm" in the RFC format's current
     * zone. Returns null on failure.
     */
    public static String getMDHM_zhTimeFromRFC3339(String rfcTime) {
        String localTime = null;
        try {
            Date date = rfc3339dateFormat.parse(rfcTime);
            TimeZone tz = rfc3339dateFormat.getTimeZone();
            Mdhmformat.setTimeZone(tz);
            localTime = Mdhmformat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return localTime;
    }

    /**
     * Unlike the readers above, no zone is copied: day and time come out in ddHHMMformat's own
     * zone.
     */
    public static String getdhmTimeFromRFC3339(String rfcTime) {
        String localTime = null;
        try {
            Date date = rfc3339dateFormat.parse(rfcTime);
            localTime = ddHHMMformat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return localTime;
    }

    /**
     * Gives HH:mm in HHMMformat's own zone. The parsed offset only decides the instant, not the
     * zone it is shown in.
     */
    public static String gethmTimeFromRFC3339(String rfcTime) {
        String localTime = null;
        try {
            Date date = rfc3339dateFormat.parse(rfcTime);
            localTime = HHMMformat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return localTime;
    }

    /**
     * Same result as getlongTimeFromRFC3339 for non-null text (0 when parsing fails), but without
     * the null guard.
     */
    public static long getTimeFromRFC3339(String rfcTime) {
        long timestamp = 0;
        try {
            Date date = rfc3339dateFormat.parse(rfcTime);
            timestamp = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }
    /**
     * time is in seconds and is split into days, hours, minutes and seconds. Seconds are appended
     * only when type is 2. For example 90061 gives "1天1时1分", plus "1秒" for type 2.
     */
    public static String getHm(int type,int time){

        int second = time % 60;
        int minutes = time / 60;

        StringBuffer stringBuffer = new StringBuffer();
        int day = minutes / (24 * 60);
        int hour;
        if (day > 0) {
            stringBuffer.append(day).append("天");
            // Hours left after removing whole days, e.g. 1501 minutes gives (1501 − 1440) / 60 =
            // 1.
            hour = (minutes - day * 24 * 60) / 60;
        } else {
            hour = minutes / 60;
        }
        // With hours present, a zero minute count is left out: 3600 gives "1时". Without hours,
        // minutes always print: 59 gives "0分", and 86520 gives "1天2分".
        if (hour > 0) {

            stringBuffer.append(hour).append("时");
            int minute = minutes - day * 24 * 60 - hour * 60;
            if (minute > 0) {
                stringBuffer.append(minute).append("分");
            }
        } else {
            int minute = minutes - day * 24 * 60 - hour * 60;
            stringBuffer.append(minute).append("分");
        }
        if(second>0 && type == 2){
            stringBuffer.append(second).append("秒");
        }

        return stringBuffer.toString();
    }
    /**
     * Splits the seconds the same way as getHm, but builds Trestle spans. Numbers use the numeric
     * typeface, units use a small size, and the text starts with the "耗时" label on its own line.
     */
    public static CharSequence getNormalHmSpannable(int type,int time) {
        int second = time % 60;
        int minutes = time / 60;

        int numTextSize = 18;
        int charTextSize = 10;

        List<Span> timeList = new ArrayList<Span>();
        timeList.add(new Span.Builder("耗时").absoluteSize(charTextSize).build());
        timeList.add(new Span.Builder("\n").absoluteSize(charTextSize).build());

        int day = minutes / (24 * 60);
        int hour;
        if (day > 0) {
            // numTextSize is set once here and used for every later number span. So 10 days or
            // more shrinks the hour, minute and second numbers to 16 as well.
            if(day >= 10){
                numTextSize = 16;
            }
            else {
                numTextSize = 18;
            }
            hour = (minutes - day * 24 * 60) / 60;
            String text = "" + day;
            timeList.add(new Span.Builder(text).absoluteSize(numTextSize).typeface(FontsUtil.getInstance().getNumTypeface()).build());
            timeList.add(new Span.Builder(" 天 ").absoluteSize(charTextSize).build());
        } else {
            hour = minutes / 60;
        }
        if (hour > 0) {
            String text = "" + hour;
            timeList.add(new Span.Builder(text).absoluteSize(numTextSize).typeface(FontsUtil.getInstance().getNumTypeface()).build());
            timeList.add(new Span.Builder(" 时 ").absoluteSize(charTextSize).build());
            int minute = minutes - day * 24 * 60 - hour * 60;
            if(minute>0){
                String text1 = "" + minute;
                timeList.add(new Span.Builder(text1).absoluteSize(numTextSize).typeface(FontsUtil.getInstance().getNumTypeface()).build());
                timeList.add(new Span.Builder(" 分 ").absoluteSize(charTextSize).build());
            }
        } else {
            int minute = minutes - day * 24 * 60 - hour * 60;
            String text = "" + minute;
            timeList.add(new Span.Builder(text).absoluteSize(numTextSize).typeface(FontsUtil.getInstance().getNumTypeface()).build());
            timeList.add(new Span.Builder(" 分 ").absoluteSize(charTextSize).build());
        }
        if(second > 0 && type == 2){
            String text =  ""+second;
            timeList.add(new Span.Builder(text).absoluteSize(numTextSize).typeface(FontsUtil.getInstance().getNumTypeface()).build());
            // Only the seconds unit gets a color. The other unit spans use the TextView's default
            // color.
            timeList.add(new Span.Builder(" 秒").foregroundColor(ElmetraApp.getContext().getResources().getColor(R.color.club_base_text_color333)).absoluteSize(charTextSize).build());
        }

        CharSequence charSequence = Trestle.getFormattedText(timeList);

        return charSequence;
    }

    /**
     * Same breakdown and span layout as getNormalHmSpannable, with larger fixed sizes (28 and 12).
     * The label sits on the same line, and the label and day/hour/minute units use color666 while
     * the seconds unit uses color333.
     */
    public static CharSequence getClubHmSpannable(int type,int time) {

        int second = time % 60;
        int minutes = time / 60;

        int numTextSize = 28;
        int charTextSize = 12;

        List<Span> timeList = new ArrayList<Span>();
        timeList.add(new Span.Builder("  耗时  ").foregroundColor(ElmetraApp.getContext().getResources().getColor(R.color.club_base_text_color666)).absoluteSize(charTextSize).build());

        int day = minutes / (24 * 60);
        int hour;
        if (day > 0) {
            hour = (minutes - day * 24 * 60) / 60;
            String text = "" + day;
            timeList.add(new Span.Builder(text).absoluteSize(numTextSize).typeface(FontsUtil.getInstance().getNumTypeface()).build());
            timeList.add(new Span.Builder(" 天 ").foregroundColor(ElmetraApp.getContext().getResources().getColor(R.color.club_base_text_color666)).absoluteSize(charTextSize).build());
        } else {
            hour = minutes / 60;
        }
        if (hour > 0) {
            String text = "" + hour;
            timeList.add(new Span.Builder(text).absoluteSize(numTextSize).typeface(FontsUtil.getInstance().getNumTypeface()).build());
            timeList.add(new Span.Builder(" 时 ").foregroundColor(ElmetraApp.getContext().getResources().getColor(R.color.club_base_text_color666)).absoluteSize(charTextSize).build());
            int minute = minutes - day * 24 * 60 - hour * 60;
            if(minute>0){
                String text1 = "" + minute;
                timeList.add(new Span.Builder(text1).absoluteSize(numTextSize).typeface(FontsUtil.getInstance().getNumTypeface()).build());
                timeList.add(new Span.Builder(" 分 ").foregroundColor(ElmetraApp.getContext().getResources().getColor(R.color.club_base_text_color666)).absoluteSize(charTextSize).build());
            }
        } else {
            int minute = minutes - day * 24 * 60 - hour * 60;
            String text = "" + minute;
            timeList.add(new Span.Builder(text).absoluteSize(numTextSize).typeface(FontsUtil.getInstance().getNumTypeface()).build());
            timeList.add(new Span.Builder(" 分 ").foregroundColor(ElmetraApp.getContext().getResources().getColor(R.color.club_base_text_color666)).absoluteSize(charTextSize).build());
        }
        if(second > 0 && type == 2){
            String text =  ""+second;
            timeList.add(new Span.Builder(text).absoluteSize(numTextSize).typeface(FontsUtil.getInstance().getNumTypeface()).build());
            timeList.add(new Span.Builder(" 秒").foregroundColor(ElmetraApp.getContext().getResources().getColor(R.color.club_base_text_color333)).absoluteSize(charTextSize).build());
        }
        CharSequence charSequence = Trestle.getFormattedText(timeList);

        return charSequence;
    }

    /**
     * Same structure as getClubHmSpannable, with a unit size of 14 and color333 on every unit
     * span.
     */
    public static CharSequence getTeamHmSpannable(int type,int time) {
        int second = time % 60;
        int minutes = time / 60;

        int numTextSize = 28;
        int charTextSize = 14;

        List<Span> timeList = new ArrayList<Span>();
        timeList.add(new Span.Builder("  耗时  ").foregroundColor(ElmetraApp.getContext().getResources().getColor(R.color.club_base_text_color333)).absoluteSize(charTextSize).build());

        int day = minutes / (24 * 60);
        int hour;
        if (day > 0) {
            hour = (minutes - day * 24 * 60) / 60;
            String text = "" + day;
            timeList.add(new Span.Builder(text).absoluteSize(numTextSize).typeface(FontsUtil.getInstance().getNumTypeface()).build());
            timeList.add(new Span.Builder(" 天 ").foregroundColor(ElmetraApp.getContext().getResources().getColor(R.color.club_base_text_color333)).absoluteSize(charTextSize).build());
        } else {
            hour = minutes / 60;
        }
        if (hour > 0) {
            String text = "" + hour;
            timeList.add(new Span.Builder(text).absoluteSize(numTextSize).typeface(FontsUtil.getInstance().getNumTypeface()).build());
            timeList.add(new Span.Builder(" 时 ").foregroundColor(ElmetraApp.getContext().getResources().getColor(R.color.club_base_text_color333)).absoluteSize(charTextSize).build());
            int minute = minutes - day * 24 * 60 - hour * 60;
            if(minute>0){
                String text1 = "" + minute;
                timeList.add(new Span.Builder(text1).absoluteSize(numTextSize).typeface(FontsUtil.getInstance().getNumTypeface()).build());
                timeList.add(new Span.Builder(" 分 ").foregroundColor(ElmetraApp.getContext().getResources().getColor(R.color.club_base_text_color333)).absoluteSize(charTextSize).build());
            }
        } else {
            int minute = minutes - day * 24 * 60 - hour * 60;
            String text = "" + minute;
            timeList.add(new Span.Builder(text).absoluteSize(numTextSize).typeface(FontsUtil.getInstance().getNumTypeface()).build());
            timeList.add(new Span.Builder(" 分 ").foregroundColor(ElmetraApp.getContext().getResources().getColor(R.color.club_base_text_color333)).absoluteSize(charTextSize).build());
        }
        if(second > 0 && type == 2){
            String text =  ""+second;
            timeList.add(new Span.Builder(text).absoluteSize(numTextSize).typeface(FontsUtil.getInstance().getNumTypeface()).build());
            timeList.add(new Span.Builder(" 秒").foregroundColor(ElmetraApp.getContext().getResources().getColor(R.color.club_base_text_color333)).absoluteSize(charTextSize).build());
        }

        CharSequence charSequence = Trestle.getFormattedText(timeList);

        return charSequence;
    }

    /**
     * Same day/hour/minute rules as getHm, but never shows seconds. The leftover seconds are
     * dropped by the first division, so 119 gives "1分".
     */
    public static String getHmZh(int timeSecend){
        int time = timeSecend / 60;

        StringBuffer stringBuffer = new StringBuffer();
        int day = time / (24 * 60);
        int hour;
        if (day > 0) {
            stringBuffer.append(day).append("天");
            hour = (time - day * 24 * 60) / 60;
        } else {
            hour = time / 60;
        }
        if (hour > 0) {

            stringBuffer.append(hour).append("时");
            int minute = time - day * 24 * 60 - hour * 60;
            if (minute > 0) {
                stringBuffer.append(minute).append("分");
            }
        } else {
            int minute = time - day * 24 * 60 - hour * 60;
            stringBuffer.append(minute).append("分");
        }
        return stringBuffer.toString();
    }

    /**
     * The calendar set up here is not read. The answer comes only from comparing yyyyMMdd strings
     * in ymd's zone.
     */
    public static boolean isSameDate(Date nowDate,Date sourceDate) {
        boolean isSameDate = false;
        Calendar c1 = Calendar.getInstance();
        c1.setTime(nowDate);

        try {
            String nowDay = ymd.format(nowDate);
            String sourceDay = ymd.format(sourceDate);
            if(sourceDay.equals(nowDay)){
                isSameDate = true;
            }
        } catch (Exception e) {
        }

        return isSameDate;
    }

    /**
     * Counts calendar days between today and date in the default zone, positive for past dates.
     * For example any time yesterday gives 1.
     */
    public static int getFewDaysAgo(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long nowTimeStamp = calendar.getTimeInMillis();

        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long dateTimeStamp = calendar.getTimeInMillis();

        // Both stamps are local midnights, so the raw difference is a whole number of days except
        // across a daylight-saving change (23 or 25 hours). Rounding absorbs that change.
        return  (int) Math.round((nowTimeStamp - dateTimeStamp) / (1000.0 * 3600 * 24));
    }

    /**
     * Text that does not parse becomes 0, i.e. the epoch, which then takes the earlier-year
     * branch.
     */
    public static String getBestGPSTime(String time){
        long timeLong = TimeUtil.getlongTimeFromRFC3339(time);

        Calendar gpsCalendar = Calendar.getInstance();
        gpsCalendar.setTimeInMillis(timeLong);
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String returnStr = "";
        int yearDiff = calendar.get(Calendar.YEAR) - gpsCalendar.get(Calendar.YEAR);

        // Today wins first. An earlier calendar year shows the full Chinese date and time. Any
        // other time, including a later year (negative yearDiff), shows only month and day.
        if(isSameDate(new Date(),gpsCalendar.getTime())){
            returnStr = "今天";
        }
        else if(yearDiff > 0){
            returnStr = YMdhmformat.format(new Date(timeLong));
        }
        else {
            returnStr = mdformat.format(new Date(timeLong));
        }

        return returnStr;
    }
}
