/*
 * Static front end for the wristband: each request method packs its arguments into an event object
 * and passes it to onNewEvent. onNewEvent forwards the event to the callback registered through
 * setWristbandCallback, which is held only weakly, and logs and drops it when no callback is
 * available. Connection status, the sync flag and the cached band version live in static fields
 * shared by all callers, while MAC, name, firmware version, update URL and heart timestamp go
 * through the shared preferences. resetWristband rebuilds the sedentary, sleep, alarm and
 * no-disturb settings from BleConfigAction and sends each one to the band.
 */
package com.elmetra.clubx.wristband;

import android.text.TextUtils;

import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.entity.BLESleepTimeBean;
import com.elmetra.clubx.wristband.event.AlarmClockEvent;
import com.elmetra.clubx.wristband.event.BleAutoConnectEvent;
import com.elmetra.clubx.wristband.event.BleConnectEvent;
import com.elmetra.clubx.wristband.event.BleDisconnectEvent;
import com.elmetra.clubx.wristband.event.EnterUpdateModeEvent;
import com.elmetra.clubx.wristband.event.GetDeviceInfoEvent;
import com.elmetra.clubx.wristband.event.LongReminderEvent;
import com.elmetra.clubx.wristband.event.MultiAlarmClockEvent;
import com.elmetra.clubx.wristband.event.NoDisturbSettingEvent;
import com.elmetra.clubx.wristband.event.NotifyEvent;
import com.elmetra.clubx.wristband.event.SleepTimeEvent;
import com.elmetra.clubx.wristband.event.SportInfoEvent;
import com.elmetra.clubx.wristband.event.StepDataReqEvent;
import com.elmetra.clubx.wristband.util.LogCollection;
import com.elmetra.clubx.wristband.util.LogUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BleAction {
    /**
     * Cached band version; EMPTY means not loaded yet, which makes getBandVersion read the stored
     * value.
     */
    private static WristbandVersion bandVersion = WristbandVersion.EMPTY;
    /**
     * Milliseconds since the epoch of the last sync; the initial 0 makes canSync true.
     */
    private static long lastSyncTime = 0;

    /**
     * 记录上次同步时间
     */
    public static void setLastSyncTime(long time) {
        lastSyncTime = time;
    }

    private static DeviceState status = DeviceState.STATE_DEVICE_DISCONNECTED;

    /**
     * 获取蓝牙状态
     */
    public static DeviceState getStatus() {
        return status;
    }

    /**
     * 更新蓝牙链接状态
     */
    public static void setStatus(DeviceState status) {
        BleAction.status = status;
        LogUtil.i(TAG, "更新蓝牙状态:" + status);
    }

    private static boolean dataSyncing;

    public static boolean isDataSyncing() {
        return dataSyncing;
    }

    public static void setDataSyncing(boolean dataSyncing) {
        BleAction.dataSyncing = dataSyncing;
    }

    public static boolean canSync() {
        // True when more than 5000 ms have passed, or when the difference is negative because the
        // clock moved backwards. Example: a sync 1000 ms ago gives false, 6000 ms ago gives true.
        long x = System.currentTimeMillis() - lastSyncTime;
        if (x > 5000 || x < 0) {
            return true;
        }
        return false;
    }

    /**
     * 连接蓝牙
     */
    public static void connect(String name, String mac, boolean clearDevice) {
        BleConnectEvent event = new BleConnectEvent();
        event.setName(name);
        event.setMac(mac);
        event.setClearDevice(clearDevice);
        onNewEvent(event);
    }

    public static void autoConnect() {
        BleAutoConnectEvent event = new BleAutoConnectEvent();
        onNewEvent(event);
    }

    public static void saveLastSyncTime() {
        // Stores the current date as an eight-digit year-month-day string; lastSyncTime is not
        // used here.
        PreferenceAction.getPreference().save("LAST_ENTER_TIME", new SimpleDateFormat("yyyyMMdd").format(new Date()));
    }


    /**
     * 解绑设备
     */
    public static void unBound() {
        LogCollection.recordBLEAndLog("exec unbound");
        BleDisconnectEvent event = new BleDisconnectEvent();
        onNewEvent(event);
        // The empty name is skipped by saveBleInfo, so the stored name survives; the MAC is
        // cleared and the version code is overwritten.
        saveBleInfo("", "", -1323825);
    }

    /**
     * 获取手环设备信息
     */
    public static void sendMsg4DeviceInfo() {
        GetDeviceInfoEvent event = new GetDeviceInfoEvent();
        onNewEvent(event);
    }


    /**
     * 设置久坐提醒
     */
    public static void setLongReminder(int startH, int startM, int endH, int endM, int duration) {
        // The event constructor receives hours before minutes (startH, endH, startM, endM), not
        // this method's parameter order.
        LongReminderEvent event = new LongReminderEvent(startH, endH, startM, endM, duration);
        onNewEvent(event);
    }


    /**
     * 发送通知
     *
     * @param type     通知类型
     * @param title    标题
     * @param notice   通知信息
     */
    public static void sendNotify(int type, String title, String notice) {
        NotifyEvent event = new NotifyEvent(type, title, notice);
        onNewEvent(event);
    }

    /**
     * 获取手环当前运动数据
     */
    public static void getCurrentSportInfo() {
        SportInfoEvent event = new SportInfoEvent();
        onNewEvent(event);
    }

    /**
     * 同步历史数据
     */
    public static void getStepDatas(String startTime, String endTime) {
        StepDataReqEvent event = new StepDataReqEvent(startTime, endTime);
        onNewEvent(event);
    }

    /**
     * 设置午间和夜间睡眠时间段
     */
    public static void setSleepTime(int noon_start_h, int noon_start_m, int noon_end_h, int noon_end_m, int night_start_h, int night_start_m, int night_end_h, int night_end_m) {
        SleepTimeEvent event = new SleepTimeEvent(noon_start_h, noon_start_m, noon_end_h, noon_end_m, night_start_h, night_start_m, night_end_h, night_end_m);
        onNewEvent(event);
    }

    /**
     * 设置勿扰时间
     */
    public static void setNoDisturbTime(boolean noDistub, int start_hour, int start_minute, int end_hour, int end_minute) {
        // The event takes the four times first and the on/off switch last.
        NoDisturbSettingEvent event = new NoDisturbSettingEvent(start_hour, start_minute, end_hour, end_minute, noDistub);
        onNewEvent(event);
    }

    /**
     * 固件更新---进入更新模式
     */
    public static void enterUpdateMode() {
        EnterUpdateModeEvent event = new EnterUpdateModeEvent();
        onNewEvent(event);
    }

    /**
     * 重置手环，恢复默认
     */
    public static void resetWristband() {
        // Each step sends its own event through onNewEvent; connection status is not checked here.
        setLongSite();
        setSleepTime();
        setAlarmColok();
        setNoDisturb();
    }

    /**
     * 设置久坐
     */
    private static void setLongSite() {

        boolean siteOpened = BleConfigAction.isSiteTooLongAlarmOn();
        String[] siteTime = BleConfigAction.getSiteAlarmTime();
        int startH, startM, endH, endM, duration;
        // Expects "H:M", "H:M" and a whole number of hours, which becomes seconds, e.g. "2" gives
        // 7200. An entry without a colon or with non-numeric text throws NumberFormatException or
        // ArrayIndexOutOfBoundsException.
        if (siteTime != null && siteTime.length >= 3) {
            startH = Integer.parseInt(siteTime[0].split(":")[0]);
            startM = Integer.parseInt(siteTime[0].split(":")[1]);
            endH = Integer.parseInt(siteTime[1].split(":")[0]);
            endM = Integer.parseInt(siteTime[1].split(":")[1]);
            duration = Integer.parseInt(siteTime[2]) * 60 * 60;
        } else {
            // With no stored setting the window is 9:00 to 18:00 with a two-hour (7200 s)
            // interval.
            startH = 9;
            startM = 0;
            endH = 18;
            endM = 0;
            duration = 2 * 60 * 60;
        }
        if (siteOpened) {
            setLongReminder(startH, startM, endH, endM, duration);
        } else {
            // When the reminder is off, all zeros are sent in place of the stored window.
            setLongReminder(0, 0, 0, 0, 0);
        }

    }


    /**
     * 设置闹钟
     */

    private static void setAlarmColok() {
        MultiAlarmClockEvent alarmClockEvent = BleConfigAction.getAlarmSettings();
        // Pads the list returned by getAlarmSettings up to five entries with disabled 8:00 alarms
        // that have no repeat days, each numbered by its index. For example, two stored alarms get
        // entries 2, 3 and 4 added, while a list of five or more is sent unchanged.
        for (int i = alarmClockEvent.getEvents().size(); i < 5; i++) {
            alarmClockEvent.getEvents().add(new AlarmClockEvent(i, false, 8, 0, new boolean[]{false, false, false, false, false, false, false}));
        }
        BleAction.onNewEvent(alarmClockEvent);
    }

    /**
     * 设置睡眠时间
     */
    private static void setSleepTime() {
        String[] sleepTimeStr = BleConfigAction.getSleepTime();
        int startH, startM, endH, endM;
        // Falls back to 22:00 to 8:00 when the stored value is null, shorter than two entries or
        // has an empty entry; otherwise each entry is parsed as "H:M".
        if (sleepTimeStr == null
                || sleepTimeStr.length < 2
                || TextUtils.isEmpty(sleepTimeStr[0])
                || TextUtils.isEmpty(sleepTimeStr[1])) {
            startH = 22;
            startM = 0;
            endH = 8;
            endM = 0;

        } else {
            startH = Integer.parseInt(sleepTimeStr[0].split(":")[0]);
            startM = Integer.parseInt(sleepTimeStr[0].split(":")[1]);

            endH = Integer.parseInt(sleepTimeStr[1].split(":")[0]);
            endM = Integer.parseInt(sleepTimeStr[1].split(":")[1]);
        }
        // Only the night window carries the setting; the noon window is sent as all zeros.
        setSleepTime(0, 0, 0, 0,
                startH, startM, endH, endM);

    }

    /**
     * 设置勿扰时间
     */
    private static void setNoDisturb() {

        String[] sleepTimeStr = BleConfigAction.getNoDisturbTime();
        int startH, startM, endH, endM;
        // Same defaults and "H:M" parsing as setSleepTime, applied to the no-disturb setting.
        if (sleepTimeStr == null
                || sleepTimeStr.length < 2
                || TextUtils.isEmpty(sleepTimeStr[0])
                || TextUtils.isEmpty(sleepTimeStr[1])) {
            startH = 22;
            startM = 0;
            endH = 8;
            endM = 0;


        } else {
            startH = Integer.parseInt(sleepTimeStr[0].split(":")[0]);
            startM = Integer.parseInt(sleepTimeStr[0].split(":")[1]);

            endH = Integer.parseInt(sleepTimeStr[1].split(":")[0]);
            endM = Integer.parseInt(sleepTimeStr[1].split(":")[1]);
        }
        // The stored switch is sent with the times from settings or the defaults.
        setNoDisturbTime(BleConfigAction.isNoDisturbOn(),
                startH, startM, endH, endM);

    }

    public static void saveUpdateFileUrl(String url) {
        PreferenceAction.getPreference().save("update_file_url", url);
    }

    public static String getUpdateFileUrl() {
        return PreferenceAction.getPreference().getString("update_file_url");
    }

    public static String getBleMac() {
        return PreferenceAction.getPreference().getString("ble_mac");
    }

    public static void saveBleInfo(String mac, String name, int version) {
        PreferenceAction.getPreference().save("ble_mac", mac);
        // An empty or null name leaves the previously stored name in place.
        if (!TextUtils.isEmpty(name)) {
            PreferenceAction.getPreference().save("ble_name", name);
        }
        PreferenceAction.getPreference().save("band_version", version);
        // Keeps the cache in step with the stored code so getBandVersion does not read preferences
        // again.
        bandVersion = WristbandVersion.valueOf(version);
    }

    public static String getBleName() {
        return PreferenceAction.getPreference().getString("ble_name", "");
    }

    public static void saveBandVersion(WristbandVersion wristbandVersion) {


        PreferenceAction.getPreference().save("band_version", wristbandVersion.value());
        bandVersion = wristbandVersion;
    }

    /**
     * 获取手环版本
     */
    public static WristbandVersion getBandVersion() {
        // Preferences are read only while the cache is EMPTY; if the stored code also maps to
        // EMPTY, the read repeats on every call.
        if (bandVersion == WristbandVersion.EMPTY) {
            int versionValue = PreferenceAction.getPreference().getInt("band_version", WristbandVersion.EMPTY.value());
            bandVersion = WristbandVersion.valueOf(versionValue);

        }
        return bandVersion;
    }


    public static void saveHeartTimeStamp(long heartTimeStamp) {
        PreferenceAction.getPreference().save("heart_time_stamp", heartTimeStamp);
    }

    public static long getHeartTimeStamp() {
        // The value is in seconds; when nothing is stored it defaults to now minus three days
        // (259200 s).
        return PreferenceAction.getPreference().getLong("heart_time_stamp", System.currentTimeMillis() / 1000 - 60 * 60 * 24 * 3);
    }


    public static void saveBleName(String bleName) {
        PreferenceAction.getPreference().save("ble_name", bleName);
    }

    /**
     * 获取睡眠时间段设置
     */
    public static BLESleepTimeBean getBLESleepTime() {
        // Same parsing and 22:00 to 8:00 defaults as setSleepTime, but the result is returned
        // instead of sent to the band.
        String[] sleepTimeStr = BleConfigAction.getSleepTime();
        int startH, startM, endH, endM;
        if (sleepTimeStr == null || sleepTimeStr.length < 2 || TextUtils.isEmpty(sleepTimeStr[0]) || TextUtils.isEmpty(sleepTimeStr[1])) {
            startH = 22;
            startM = 0;
            endH = 8;
            endM = 0;

        } else {
            startH = Integer.parseInt(sleepTimeStr[0].split(":")[0]);
            startM = Integer.parseInt(sleepTimeStr[0].split(":")[1]);

            endH = Integer.parseInt(sleepTimeStr[1].split(":")[0]);
            endM = Integer.parseInt(sleepTimeStr[1].split(":")[1]);
        }

        return new BLESleepTimeBean(startH, startM, endH, endM);
    }

    private static String TAG = "BleAction";

    public static void setWristbandCallback(WristbandCallback call) {
        // Only a weak reference is kept, so the registering code must hold its own strong
        // reference or later events will be dropped.
        wristbandCallback = new WeakReference<>(call);
    }

    /**
     * Null until setWristbandCallback is first called.
     */
    public static WeakReference<WristbandCallback> wristbandCallback;

    public static void onNewEvent(Object event) {
        // Handles both an unregistered callback and one that has been garbage-collected; in either
        // case the event is only logged as a warning and then discarded.
        if (wristbandCallback != null) {
            WristbandCallback call = wristbandCallback.get();
            if (call != null) {
                call.onNewEvent(event);
                LogUtil.d(TAG, "WristbandCallback onNewEvent " + event.getClass());
                return;
            }
        }
        LogUtil.w(TAG, "WristbandCallback Warn: instance is null");
    }

    /**
     * 获取远程手环的固件版本
     */
    public static String getFirmVersion() {
        return PreferenceAction.getPreference().getString("ble_firm_version", "");
    }

    public static void setFirmVersion(String ver) {
        PreferenceAction.getPreference().save("ble_firm_version", ver);
    }


}
