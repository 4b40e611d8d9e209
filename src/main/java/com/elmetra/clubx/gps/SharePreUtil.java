/*
 * Wraps one SharedPreferences file holding sport settings such as units, guide flags, voice, auto
 * pause, running-mode order, goals and step values. Each getter reads one key with a fixed
 * default. Each saver writes through one shared editor. The voice and auto-pause savers also log a
 * FlurryAgent event before they write.
 */
package com.elmetra.clubx.gps;

import android.content.Context;
import android.content.SharedPreferences;

import com.elmetra.clubx.R;
import com.flurry.android.FlurryAgent;

public class SharePreUtil {
	private Context mContext;
	private SharedPreferences mySharedPreferences;
	/**
	 * Created once and reused by every saver in this wrapper.
	 */
	private SharedPreferences.Editor edit;
	private static SharePreUtil instance;
    //是否强制更新版本
    private static boolean mIsforceUpdateVersion = false;

	private SharePreUtil(Context context) {
		mContext = context;
		mySharedPreferences = context.getSharedPreferences("blast",
				Context.MODE_PRIVATE);
		edit = mySharedPreferences.edit();
	}
	
	/**
	 * Returns the cached instance when it is set. Nothing here assigns it, so each call builds a
	 * new wrapper over the same preferences file.
	 */
	public static SharePreUtil getInstance(Context context) {
		if (instance != null) {
			return instance;
		} else {
			return new SharePreUtil(context);
		}
	}

	private String fake_gps = "fake_gps";
	public static String key = "reward_wait_next_task";   //缓存等待奖励
	public static String hast_tag_key = "get_hash_tag_time";  //缓存获取tag_hash_id时间
	public static String vip_check_key = "vip_check_time";  //缓存vip状态获取时间
	private String searchGps = "searchGps";
	private String gps_speak = "gps_speak";
	private String auto_pause = "auto_pause";
	private String sevenday_no_open = "sevenday_no_open";
	private String guide_main = "guide_main";
	private String guide_sport = "guide_sport";
	private String indoor_guide_sport = "indoor_guide_sport";
	private String pace_unit = "pace_unit";
	private String speed_unit = "speed_unit";
	private String km_mi = "km_mi";
	/**
	 * The value is stored under the key "M"; it holds the altitude unit text.
	 */
	private String altitude = "M";//海拔单位
	//跑步模式顺序
	private String order1 = "order1";
	private String order2 = "order2";
	private String order3 = "order3";

	private String unReadNotificationNum = "unread_notification_num";//信息通知未阅读通知
	private String unReadCommentsNum = "unread_comments_num";
	private String unReadLikesNum = "unread_likes_num";

    private String temp = "tempPath";
    private String tempCut = "tempCutPath";
    private String mLoginMode = "loginMode";//登陆方式手机登陆还是邮箱登陆
    private String mPhoneStr = "phone";//手机号
    private String mEmailStr = "email";//邮箱
    private String mCountryCode = "countryCode";

    private String first_popular = "first_popular";

    private String readContactPer = "read_contact_per_permission";

    private String app_language = "app_language";

    private String israted = "israted";
    private String needpoprate = "needpoprate";
    private String goalvalue = "goalvalue";
    private String goaltype = "goaltype";
    private String sporttype = "sporttype";

    private String StepPM = "StepPM";
    private String StepPB = "StepPB";

    private String refreshdialog = "refreshdialog";
    private String metroEnable = "metroEnable";

	/**
	 * Only positions 1 to 3 store anything; any other position still commits an unchanged editor.
	 */
	public void saveRunningOrder(int position, int order) {
		switch (position) {
		case 1:
			edit.putInt(order1, order);
			break;
		case 2:
			edit.putInt(order2, order);
			break;
		case 3:
			edit.putInt(order3, order);
			break;
		}
		edit.commit();
	}

	/**
	 * The defaults differ per position (0, 1 and 4), so an untouched install still gets three
	 * distinct orders. Any other position returns 0.
	 */
	public int getRunningOrder(int position) {
		int order = 0;
		switch (position) {
		case 1:
			order = mySharedPreferences.getInt(order1, 0);
			break;
		case 2:
			order = mySharedPreferences.getInt(order2, 1);
			break;
		case 3:
			order = mySharedPreferences.getInt(order3, 4);
			break;
		}
		return order;
	}

	/**
	 * The unit getters fall back to localized resource strings, which needs the Context kept at
	 * construction.
	 */
	public String getAltitudeUnit() {
		return mySharedPreferences.getString(altitude,
				mContext.getString(R.string.meter));
	}

	public String getKmAndMiUnit() {
		return mySharedPreferences.getString(km_mi,
				mContext.getString(R.string.km));
	}

	/**
	 * The default speed unit is upper-cased, while a stored value is returned as it was saved.
	 */
	public String getSpeedUnit() {
		return mySharedPreferences.getString(speed_unit,
				mContext.getString(R.string.km_h).toUpperCase());
	}

	public String getPaceUnit() {
		return mySharedPreferences.getString(pace_unit,
				mContext.getString(R.string.min_km));
	}

	public void saveGuideSport(boolean guided) {
		edit.putBoolean(guide_sport, guided);
		edit.commit();
	}

	public boolean getIsGuideSport() {
		return mySharedPreferences.getBoolean(guide_sport, false);
	}

	public void saveIndoorGuideSport(boolean guided) {
		edit.putBoolean(indoor_guide_sport, guided);
		edit.commit();
	}

	/**
	 * One analytics event name per state is logged before the value is saved.
	 */
	public void saveSpeakOn(boolean isSpeakOn) {
		if(isSpeakOn){
			FlurryAgent.logEvent("Run_outdoor_运动前_设置_开启语音");
		}else{
			FlurryAgent.logEvent("Run_outdoor_运动前_设置_关闭语音");
		}
		edit.putBoolean(gps_speak, isSpeakOn);
		edit.commit();
	}

    public void saveAutoPause(boolean isAutoPause) {
        if(isAutoPause){
			FlurryAgent.logEvent("Run_outdoor_运动前_设置_开启自动暂停");
		}else{
			FlurryAgent.logEvent("Run_outdoor_运动前_设置_关闭自动暂停");
		}
        edit.putBoolean(auto_pause, isAutoPause);
        edit.commit();
    }

	//是否是假点的模拟gps
	public boolean getIsFakeGPS() {
		return mySharedPreferences.getBoolean(fake_gps, false);
	}

	//是否需要弹出评分
	public void saveneedpoprate(boolean need) {
		edit.putBoolean(needpoprate, need);
		edit.commit();
	}

	//是否自动暂停
	public boolean getAutoPause() {
		return mySharedPreferences.getBoolean(auto_pause, false);
	}

	//是否需要语音播报
	public boolean getGpsSpeak() {
		// Voice defaults to on, while auto pause defaults to off.
		return mySharedPreferences.getBoolean(gps_speak, true);
	}
	//记步步长
	public int getStepPM() {
		return mySharedPreferences.getInt(StepPM, 160);
	}
	//记步跑步步长
	public int getStepPB() {
        return mySharedPreferences.getInt(StepPB, 2);
	}
	//运动目标类型
	public int getGoalType() {
		return mySharedPreferences.getInt(goaltype, 0);
	}
	//运动目标值
	public int getGoalValue() {
		return mySharedPreferences.getInt(goalvalue, 0);
	}

	/**
	 * Uses apply instead of commit, so the write is queued to disk asynchronously.
	 */
	public void saveMetroEnable(boolean mb) {
		edit.putBoolean(metroEnable, mb);
        edit.apply();
    }

	public boolean getMetroEnable() {
		return mySharedPreferences.getBoolean(metroEnable, true);
    }
}
