/*
 * Static helpers used by the GPS code, in three groups: display measurement and dp conversion
 * through the application context; text formatting of durations, paces, decimals and dates; and
 * persistence of sport-session values. The persisted values are start time, pause time, last GPS
 * record time, indoor flag, incomplete flag and last auto-save time. Every persistence helper
 * reads or writes the one private SharedPreferences file sport_complete_activity_done_action
 * through paired save and get methods, and the get defaults apply when a key was never written.
 * formatTime and getTime form a round trip over the same +08:00 timestamp text. isScreenOn keeps
 * the only mutable state, a one-second cache in two static fields.
 */
package com.elmetra.clubx.gps.utils;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.hardware.display.DisplayManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.widget.font.FontsUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Desc:  GPS公共帮助类
 */
public class GPSCommonUtil {

	/** 获取屏幕宽度 */
	public static int getScreenWidth() {
		// Metrics come from the application context's resources on each call, so the pixel size
		// follows the current configuration.
		DisplayMetrics dm = getDisplayMetrics(ElmetraApp.getContext());
		return dm.widthPixels;
	}

	/** 获取屏幕高度 */
	public static int getScreenHeight() {
		DisplayMetrics dm = getDisplayMetrics(ElmetraApp.getContext());
		return dm.heightPixels;
	}

	/** 获取屏幕信息 */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		Resources resources = context.getResources();
		return resources.getDisplayMetrics();
	}

	/** dp转换成像素 */
	public static int dip2px(float dipValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel for positive input: 10 dp at
		// density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
		float scale = getDisplayMetrics(ElmetraApp.getContext()).density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Splits a second count into hours, minutes and seconds, each zero-padded to two digits: 3725
	 * gives h=1, m=2, s=5 and "01:02:05". Hours are not capped, so 360000 seconds prints as
	 * "100:00:00".
	 */
	public static String getPeriodTime(long second) {
		StringBuilder sb = new StringBuilder();
		int h = (int) (second / 3600);
		int m = (int) (second % 3600) / 60;
		int s = (int) (second - h * 3600 - m * 60);
		if (h < 10) {
			sb.append("0"+h+":");
		} else {
			sb.append(h+":");
		}

		if (m < 10) {
			sb.append("0"+m+":");
		} else {
			sb.append(m+":");
		}

		if (s < 10) {
			sb.append("0"+s);
		} else {
			sb.append(""+s);
		}
		return sb.toString();
	}

	/**
	 * HALF_UP rounds ties away from zero, so 1.25 becomes "1.3"; the decimal separator follows the
	 * default locale.
	 */
	public static String format1(double value) {
		DecimalFormat df = new DecimalFormat("0.0");
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(value);
	}

	/**
	 * Same rounding as format1 with two places: 1.125 becomes "1.13".
	 */
	public static String format2(double value) {
		DecimalFormat df = new DecimalFormat("0.00");
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(value);
	}

	/**
	 * Treats the value as seconds and renders minutes'seconds" with each part padded to two
	 * digits: 330 gives 05'30". Minutes are not capped at 59, so 3600 gives 60'00".
	 */
	public static String getPaceTimeStr(long pace) {
		String str = "";
		int minute = (int) (pace / 60);
		int second = (int) (pace % 60);
		if (minute < 10) {
			str = str + "0" + minute;
		} else {
			str = str + String.valueOf(minute);
		}
		str += "'";
		if (second < 10) {
			str = str + "0" + second;
		} else {
			str = str + String.valueOf(second);
		}
		str += "\"";
		return str;
	}

	/**
	 * The cast truncates toward zero, so 3.9 km counts as 3 whole kilometres.
	 */
	public static int getKmNumber(double kilometre) {
		return (int)kilometre;
	}

	public static void setCustomTypeFace(TextView textView){
		Typeface typeFace = FontsUtil.getInstance().getNumTypeface();
		textView.setTypeface(typeFace);
	}

	/**
	 * Returns true only when Build.PRODUCT contains that exact substring; every other product name
	 * gives false.
	 */
	public static boolean isEmulator() {
		String ro = Build.PRODUCT;

		if (ro.contains("sdk_google_phone_x86"))
			return true;

		return false;
	}

	/**
	 * Returns Unix seconds, or -1 when the text does not parse. The offset is written as +08:00,
	 * with a colon, as formatTime writes it.
	 */
	public static long getTime(String time){
		// The XXX pattern accepts an ISO offset such as +08:00 or Z and converts to an absolute
		// instant, so the device time zone does not change the result; dividing by 1000 drops
		// milliseconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
		long gmttime = -1;
		try {
			Date date = sdf.parse(time);
			gmttime = date.getTime() / 1000L;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return gmttime;
	}

	public static double doubleFormat2(double d) {
		// new BigDecimal(d) takes the exact binary value of d, so rounding works on that value
		// rather than on its printed decimal text; 3.14159 becomes 3.14.
		BigDecimal decimal = new BigDecimal(d);
		decimal = decimal.setScale(2, BigDecimal.ROUND_HALF_UP); // 后面是四舍五入
		double r = decimal.doubleValue();
		return r;
	}

	/**
	 * 获取sharedPreference中终止运动的状态（gps数据）
	 */
	public static long getUnFinishedAction(Context context){
		// Returns 0 when the key was never written or after saveUnFinishedAction(context, 0),
		// which also resets pause and last-record times.
		SharedPreferences preferences = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE);
		return preferences.getLong("start_time", 0);
	}

	public static long getLastRecordTime(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE);
		// Written by saveLastRecordTime; reads 0 when never set or after
		// saveUnFinishedAction(context, 0).
		return preferences.getLong("gps_last_record_time", 0);
	}

	/**
	 * Same formatting as getPaceTimeStr: 75 gives 01'15".
	 */
	public static String getStepSpeedTime_tread(long steptime) {
		String str = "";
		int minute = (int) (steptime / 60);
		int second = (int) (steptime % 60);
		if (minute < 10) {
			str = str + "0" + minute;
		} else {
			str = str + String.valueOf(minute);
		}
		str += "'";
		if (second < 10) {
			str = str + "0" + second;
		} else {
			str = str + String.valueOf(second);
		}
		str += "\"";
		return str;
	}

	private static long lastdetectscreentime = 0;
	private static boolean lastscreenon = true;

	/** 屏幕是否亮着，一秒内重复调用时返回上次结果 */
	public static boolean isScreenOn(Context context){
		// Calls less than 1000 ms after the last real check return the cached answer without
		// querying system services; the timestamp is stored before the query, so it marks the
		// start of the last check.
		long now = System.currentTimeMillis();
		if(now - lastdetectscreentime < 1000)
			return lastscreenon;
		lastdetectscreentime = now;

		// From API 20 the screen counts as on when any display is in a state other than STATE_OFF,
		// so STATE_DOZE and STATE_UNKNOWN count as on.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ){
			DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
			boolean screenOn = false;
			for (Display display : dm.getDisplays()) {
				if (display.getState() != Display.STATE_OFF) {
					screenOn = true;
					break;
				}
			}
			lastscreenon = screenOn;
			return screenOn;
		}
		else {
			// Older releases use PowerManager.isScreenOn, queried once for the cache and once more
			// for the return value.
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			lastscreenon = pm.isScreenOn();
			return pm.isScreenOn();
		}
	}

	public static boolean getLastSportIndoor(Context context){
		SharedPreferences preferences = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE);
		return preferences.getBoolean("indoor", true);//默认返回真值
	}

	public static boolean getInComplete(Context context){
		SharedPreferences preferences = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE);
		// Reads false when saveInComplete was never called.
		return preferences.getBoolean("incomplete", false);
	}

	public static long getLastAutoSavedTime(Context context){
		SharedPreferences preferences = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE);
		// Holds the wall-clock milliseconds stored by saveAutoSavedTime, or 0 when none was
		// stored.
		return preferences.getLong("lastautosave", 0);
	}

	/**
	 * info is a string resource id, not text; the notification shows the app name as title,
	 * cancels itself when tapped and plays the default notification sound.
	 */
	public static Notification getNotificationFromString(Context context, int info) {
		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder =
				new NotificationCompat.Builder(context)
						.setSmallIcon(R.mipmap.icon_small)
						.setContentTitle(context.getString(R.string.app_name))
						.setContentText(context.getString(info))
						.setAutoCancel(true)
						.setSound(defaultSoundUri);

		return notificationBuilder.build();
	}

	public static void saveLastSportIsIndoor(Context context, boolean indoor){
		SharedPreferences preferences = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("indoor", indoor);
		// commit writes synchronously before returning; the other save methods in this class do
		// the same.
		editor.commit();
	}

	public static void saveAutoSavedTime(Context context){
		SharedPreferences preferences = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Stores System.currentTimeMillis, the unit getLastAutoSavedTime hands back.
		editor.putLong("lastautosave", System.currentTimeMillis());
		editor.commit();
	}


	public static void saveUnFinishedAction(Context context, long starttime){
		// Passing 0 also resets pauseTime and gps_last_record_time to 0, each in its own commit
		// before start_time is written, so all three read 0 afterwards.
		if (starttime == 0) {
			savePauseTime(context, 0);
			saveLastRecordTime(context, 0);
		}
		SharedPreferences preferences = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("start_time", starttime);
		editor.commit();
	}

	/**
	 * 存储gps数据如果系统断开,最新的gps数据的时间
	 * @param starttime
	 */
	public static void saveLastRecordTime(Context context, long starttime){
		SharedPreferences preferences = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Read back by getLastRecordTime; the value is stored exactly as given, with no unit
		// conversion.
		editor.putLong("gps_last_record_time", starttime);
		editor.commit();
	}



	public static void savePauseTime(Context context ,int pauseTime) {
		SharedPreferences preferences = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// pauseTime is stored as an int, unlike the long time keys; getPauseTime reads it with
		// getInt, and reading it with getLong would throw ClassCastException.
		editor.putInt("pauseTime", pauseTime);
		editor.commit();
	}

	/**
	 * looptime is epoch milliseconds; 0 formats as 1970-01-01T08:00:00+08:00, which getTime parses
	 * back to 0.
	 */
	public static String formatTime(long looptime){
		// The +08:00 suffix is fixed text; the time itself is formatted in the matching GMT+08:00
		// zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+08:00");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		String result = sdf.format(new Date(looptime));
		return result;
	}



	public static void saveInComplete(Context context ,boolean incomplete) {
		SharedPreferences preferences = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("incomplete", incomplete);
		editor.commit();
	}

	/**
	 * Uppercases the first character and lowercases the rest: "hELLO" becomes "Hello", "" stays
	 * "", and null throws NullPointerException from toCharArray.
	 */
	public static String toUpperCaseFirstOne(String s){
		char[] ch = s.toCharArray();
		for(int i=0;i<ch.length;i++){
			if(i==0)
				ch[0] = Character.toUpperCase(ch[0]);
			else
				ch[i] = Character.toLowerCase(ch[i]);
		}
		StringBuffer buffer=new StringBuffer();
		buffer.append(ch);
		return buffer.toString();
	}

	public static int getPauseTime(Context context){
		SharedPreferences preferences = context.getSharedPreferences("sport_complete_activity_done_action", Context.MODE_PRIVATE);
		// Reads 0 when savePauseTime was never called or after saveUnFinishedAction(context, 0).
		return preferences.getInt("pauseTime", 0);
	}

	public static String formatMonth(long time) {
		Date date = new Date(time);
		// Month names follow getCurrentLocale, which always returns Locale.CHINA, while the time
		// zone is the device default.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM", getCurrentLocale());
		String format = sdf.format(date);
		return format;
	}

	public static Locale getCurrentLocale(){
		return Locale.CHINA;
	}

	public static String formatMonth1(long time) {
		Date date = new Date(time);
		// Two spaces separate month and year; formatMonthPre uses the same pattern and gives the
		// same text.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM  yyyy", getCurrentLocale());
		String format = sdf.format(date);
		return format;
	}

	public static String formatWeekPre(long time){
		Date date = new Date(time);
		// Month and day are separated by two spaces in the returned text.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM  d", getCurrentLocale());
		String format = sdf.format(date);

		String[] s = format.split(" ");
		Integer day = 0;
		if (s.length > 1){
			day = Integer.valueOf(s[s.length-1]);
		}
		return format;
	}

	public static String formatMonthPre(long time){
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("MMM  yyyy", getCurrentLocale());
		String format = sdf.format(date);
		return format;
	}

	public static int showCalories(float calories){
		// Math.round rounds half toward positive infinity: 2.5 gives 3 and -2.5 gives -2.
		return Math.round(calories);
	}

	public static long[] getSplitSteps(List<Integer> splitCadences) {
		// null input gives null; a null element throws inside the loop, the exception is caught,
		// and the array comes back with that entry and all later ones left at 0.
		long[] splitSteps = null;
		if (splitCadences == null) {
			splitSteps = null;
		} else {
			splitSteps = new long[splitCadences.size()];
			try {
				for (int i = 0; i < splitCadences.size(); i++) {
					// Each Integer is unboxed and widened to long.
					splitSteps[i] = splitCadences.get(i).intValue();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return splitSteps;
	}

	public static int[] getSplitHr(String heartbeats){
		boolean isempty = true;
		if(!TextUtils.isEmpty(heartbeats)) {
			// Tokens are not trimmed, so "72, 75" fails to parse at " 75", and that entry and
			// later ones stay 0.
			String[] hrbeats = heartbeats.split(",");
			int[] splitHr = new int[hrbeats.length];

			try {
				for (int i = 0; i < hrbeats.length; i++) {
					splitHr[i] = Integer.parseInt(hrbeats[i]);
					if(splitHr[i] != 0)
						isempty = false;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Returns null when every parsed value is 0: "0,0" gives null, while "0,72" gives [0,
			// 72].
			if(!isempty)
				return splitHr;
			else
				return null;
		}
		return null;
	}

	/**
	 * Splitting on one space turns the double gap into an empty token; rejoining brings the gap
	 * back and adds one trailing space.
	 */
	public static String formatTimeMedalGetFormatWithoutYear(long looptime){
		Date date = new Date(looptime);
		// Uses the device default locale and time zone, unlike the formatMonth methods, which use
		// getCurrentLocale.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM d  HH:mm");
		String result = sdf.format(date);
		String[] s = result.split(" ");
		Integer day = 0;
		if (s.length > 1){
			day = Integer.valueOf(0);
			if(s.length >= 3){
				day = Integer.valueOf(s[1]);
			}

		}
		result="";
		for(int i = 0 ; i < s.length ; i++){
			result += s[i];
			result += " ";
		}
		return result;
	}
}
