/*
 * Keeps one in-memory wristband configuration, tied to a model and serial number, and gives
 * screens simple getters and setters for each alert switch, time window and alarm list. Most
 * setters change the shared object and then call saveWristbandSetting, which replaces the cached
 * instance, sends it to the band through BleAction.onNewEvent and stores it as JSON in preferences
 * under "wristband_setting". getWristbandSetting(model, sn) loads or builds that object.
 * syncWristbandSetting decides at connect time whether to push the stored setting or build one
 * from older preference keys. The getters return false, null or an empty event until a setting has
 * been loaded.
 */
package com.elmetra.clubx.wristband;

import android.text.TextUtils;
import android.util.Log;

import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.entity.AlarmClockSetting;
import com.elmetra.clubx.base.entity.WristbandSetting;
import com.elmetra.clubx.base.entity.WristbandSettingDetail;
import com.elmetra.clubx.wristband.event.AlarmClockEvent;
import com.elmetra.clubx.wristband.event.MultiAlarmClockEvent;
import com.elmetra.clubx.wristband.util.LogUtil;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class BleConfigAction {
    /**
     * Shared by every static method here; it is replaced only through setWristbandSetting or the
     * loader, and it stays null until something loads or saves a setting.
     */
    private static WristbandSetting wristbandSetting;
    public static boolean isMessageAlarmOn(){
        // Reports off while no setting is loaded, so screens can ask before a band is known; the
        // other boolean getters follow the same rule.
        return wristbandSetting == null ? false : wristbandSetting.getSettings().isSms_alert();
    }

    /**
     * Expects a loaded setting. Each setter of this kind flips one field on the shared object,
     * then saves it, which also pushes the whole setting to the band.
     */
    public static void setMessageAlarmState(boolean isOn){
        wristbandSetting.getSettings().setSms_alert(isOn);
        saveWristbandSetting(wristbandSetting);
        return;
    }

    public static boolean isQQAlarmOn(){
        return wristbandSetting == null ? false : wristbandSetting.getSettings().isQq_alert();
    }

    public static void setQQAlarmState(boolean isOn){
        wristbandSetting.getSettings().setQq_alert(isOn);
        saveWristbandSetting(wristbandSetting);
        return;
    }

    public static boolean isWechatAlarmOn(){
        return wristbandSetting == null ? false : wristbandSetting.getSettings().isWechat_alert();
    }

    public static void setWechatAlarmState(boolean isOn){
        wristbandSetting.getSettings().setWechat_alert(isOn);
        saveWristbandSetting(wristbandSetting);
        return;
    }

    public static boolean isCallinAlarmState(){
        return wristbandSetting == null ? false : wristbandSetting.getSettings().isCall_in_alert();
    }

    public static void setCallinAlarmState(boolean isOn){
        wristbandSetting.getSettings().setCall_in_alert(isOn);
        saveWristbandSetting(wristbandSetting);
        return;
    }

    public static boolean isSiteTooLongAlarmOn(){
        return wristbandSetting == null ? false : wristbandSetting.getSettings().isLong_time_alert();
    }

    public static void setSiteAlarmState(boolean isOn){
        wristbandSetting.getSettings().setLong_time_alert(isOn);
        return;
    }

    /**
     * Returns {start, end, hours} with the hours as text, for example {"09:00", "18:00", "2"} for
     * the defaults, or null while no setting is loaded.
     */
    public static String[] getSiteAlarmTime(){
        if (wristbandSetting == null)
            return null;
        return new String[]{
                wristbandSetting.getSettings().getLong_time_start_time(),
                wristbandSetting.getSettings().getLong_time_end_time(),
                Integer.toString(wristbandSetting.getSettings().getLong_time_hours())};
    }

    public static void setSiteAlarmTime(String startTime,String endTime,int hours){
        wristbandSetting.getSettings().setLong_time_start_time(startTime);
        wristbandSetting.getSettings().setLong_time_end_time(endTime);
        wristbandSetting.getSettings().setLong_time_hours(hours);
        saveWristbandSetting(wristbandSetting);
        return;
    }

    /**
     * Returns {start, end} of the sleep window, or null while no setting is loaded.
     */
    public static String[] getSleepTime(){
        if (wristbandSetting == null)
            return null;
        return new String[]{
                wristbandSetting.getSettings().getSleep_time_start_time(),
                wristbandSetting.getSettings().getSleep_time_end_time()};
    }

    public static void setSleepTime(String startTime,String endTime){
        wristbandSetting.getSettings().setSleep_time_start_time(startTime);
        wristbandSetting.getSettings().setSleep_time_end_time(endTime);
        saveWristbandSetting(wristbandSetting);
        return;
    }

    /**
     * Returns {start, end} of the do-not-disturb window, or null while no setting is loaded.
     */
    public static String[] getNoDisturbTime(){
        if (wristbandSetting == null)
            return null;
        return new String[]{
                wristbandSetting.getSettings().getDnd_start_time(),
                wristbandSetting.getSettings().getDnd_end_time()};
    }

    public static void setNoDisturbTime(String startTime,String endTime){
        wristbandSetting.getSettings().setDnd_start_time(startTime);
        wristbandSetting.getSettings().setDnd_end_time(endTime);
        saveWristbandSetting(wristbandSetting);
        return ;
    }

    public static boolean isNoDisturbOn(){
        return wristbandSetting == null ? false : wristbandSetting.getSettings().isDnd();
    }

    public static void setNoDisturbState(boolean isOn){
        wristbandSetting.getSettings().setDnd(isOn);
        saveWristbandSetting(wristbandSetting);

    }

    /**
     * Turns the stored alarm records into events, numbering each by its position in the list. With
     * no setting or no alarms it returns an event with an empty list rather than null.
     */
    public static MultiAlarmClockEvent getAlarmSettings(){
        if (wristbandSetting == null)
            return new MultiAlarmClockEvent();
        List<AlarmClockSetting> alarmClocksBeans = wristbandSetting.getSettings().getAlarm_clocks();

        MultiAlarmClockEvent multiAlarmClockEvent = new MultiAlarmClockEvent();
        if (alarmClocksBeans != null && alarmClocksBeans.size() != 0){
            for ( int index = 0 ; index < alarmClocksBeans.size(); index++ ){
                AlarmClockSetting alarmClocksBean = alarmClocksBeans.get(index);
                AlarmClockEvent event = new AlarmClockEvent();
                event.setEnable(alarmClocksBean.isEnable());
                // The stored time is "HH:MM": for "07:30", characters 0–1 give hour 7 and
                // everything after index 3 gives minute 30.
                event.setHour(Integer.parseInt(alarmClocksBean.getTime().substring(0,2)));
                event.setMinute(Integer.parseInt(alarmClocksBean.getTime().substring(3)));
                event.setNo(index);
                // The repeat days are stored as colon-separated flags such as "1:1:0:0:0:0:0".
                // Each "1" sets the matching day in the event's array, and any other value clears
                // it.
                String[] separate = alarmClocksBean.getRepeat_days().split(":");
                for (int i = 0 ; i < separate.length;i++){
                    event.getDaysEnable()[i] = TextUtils.equals(separate[i],"1");
                }
                multiAlarmClockEvent.getEvents().add(event);
            }
        }
        return multiAlarmClockEvent;
    }

    /**
     * Replaces the stored alarm list with the given events, sends the band a list padded to five
     * alarms, then saves and pushes the whole setting. A null event or a null list clears all
     * stored alarms.
     */
    public static void saveAlarmSettings(MultiAlarmClockEvent multiAlarmClockEvent){
        if (null != multiAlarmClockEvent && multiAlarmClockEvent.getEvents() != null){
            wristbandSetting.getSettings().getAlarm_clocks().clear();
            for (AlarmClockEvent alarmClockEvent : multiAlarmClockEvent.getEvents()){
                AlarmClockSetting  alarmClocksBean = new AlarmClockSetting();
                alarmClocksBean.setEnable(alarmClockEvent.isEnable());
                // Zero-pads both parts, so hour 7 and minute 5 are stored as "07:05".
                alarmClocksBean.setTime(String.format("%02d", alarmClockEvent.getHour()) + ":" + String.format("%02d", alarmClockEvent.getMinute()));
                String tempString = "";
                for (int i = 0 ; i < alarmClockEvent.getDaysEnable().length;i++){
                    tempString = tempString + (alarmClockEvent.getDaysEnable()[i] ? "1" + ":" : "0" + ":") ;
                }
                // Each day adds two characters, so seven days build "1:0:0:0:0:0:0:" (14
                // characters) and the trailing colon is cut off. The string reaches 7 characters
                // once there are at least four days; below that the alarm is stored with no repeat
                // days.
                if (tempString.length() >= 0x07)
                    alarmClocksBean.setRepeat_days(tempString.substring(0,tempString.length() - 1));
                else
                    alarmClocksBean.setRepeat_days("0:0:0:0:0:0:0");
                wristbandSetting.getSettings().getAlarm_clocks().add(alarmClocksBean);
            }
        }else{
            // Swaps in an empty event so the padding step below still has a list to copy.
            multiAlarmClockEvent = new MultiAlarmClockEvent();
            wristbandSetting.getSettings().setAlarm_clocks(new ArrayList<AlarmClockSetting>());
        }
        List<AlarmClockEvent> settings = new ArrayList<AlarmClockEvent>();
        settings.addAll(multiAlarmClockEvent.getEvents());
        // Only what goes to the band is padded: the missing slots are numbered from the current
        // count up to 4, and each is disabled at 08:00 on no days. The stored list keeps just the
        // real alarms.
        if (settings.size() < 0x05){
            for(int i = settings.size();i < 0x05;i++){
                settings.add(new AlarmClockEvent(i, false, 8, 0, new boolean[]{false, false, false, false, false, false, false}));
            }
        }
        BleAction.onNewEvent(new MultiAlarmClockEvent(settings));
        saveWristbandSetting(wristbandSetting);
        return;
    }

    /**
     * 将要保存的数据进行持久化保存
     */
    public synchronized static boolean saveWristbandSetting(WristbandSetting setting) {
        // Saves and also pushes the setting to the band.
        return saveWristbandSetting(setting, true);
    }

    /**
     * Makes the given setting the shared one, optionally pushes it, then writes its JSON to
     * preferences. Returns false only when serialization throws; by then the cache and the push
     * have already taken the new value.
     */
    public synchronized static boolean saveWristbandSetting(WristbandSetting setting, boolean needPush) {
        setWristbandSetting(setting);
        if ( needPush ) {
            // The push happens before and apart from persistence, so the band receives the setting
            // even when writing it to preferences fails.
            BleAction.onNewEvent(setting);
        }
        String sp;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            sp = objectMapper.writeValueAsString(setting);
        } catch (Exception e) {
            return false;
        }
        // A later getWristbandSetting(model, sn) reads this same key back.
        PreferenceAction.getPreference().save("wristband_setting", sp);
        LogUtil.i("BleConfig", "save setting " + sp);
        return true;
    }

    public synchronized static void setWristbandSetting(WristbandSetting setting){
        wristbandSetting = setting;
    }

    public synchronized static WristbandSetting getWristbandSetting(){
        return wristbandSetting;
    }

    /**
     * Returns null when the model or serial number is empty. Otherwise it returns the cached
     * setting if it belongs to this band. If nothing is cached it tries the stored JSON, and it
     * falls back to defaults. Defaults are only cached here, not persisted.
     */
    public synchronized static WristbandSetting getWristbandSetting(String model,String sn){
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(sn))
            return null;
        if (null == wristbandSetting){
            String setting = PreferenceAction.getPreference().getString("wristband_setting");
            if (!TextUtils.isEmpty(setting)){
                try{
                    WristbandSetting result = new ObjectMapper().readValue(setting, WristbandSetting.class);
                    if (result != null){
                        // The stored setting is used only for the same band; a different serial
                        // number or model falls through to the defaults.
                        if (TextUtils.equals(result.getSn(), sn) && TextUtils.equals(result.getModel(), model)){
                            setWristbandSetting(result);
                            return result;
                        }
                    }
                }catch (Exception e){
                    // A parse failure is only logged, and the code goes on to the defaults.
                    Log.w("BleConfig","getAlarmSettings ex",e);
                }
            }
            // Reached when there is no stored JSON, it failed to parse, or it belongs to another
            // band.
            wristbandSetting = getDefaultWristbandSetting(model,sn);
        }else{
            if  ( TextUtils.equals(wristbandSetting.getSn(),sn) && TextUtils.equals(wristbandSetting.getModel(), model)){
                return wristbandSetting;
            }else {
                // The cache holds another band's setting, so it is replaced by defaults for this
                // one.
                wristbandSetting = getDefaultWristbandSetting(model, sn);
            }
        }

        return wristbandSetting;
    }

    /**
     * Builds a fresh setting with everything off, do-not-disturb and sleep from 22:00 to 08:00,
     * and the long-sitting reminder every 2 hours between 09:00 and 18:00. The alarm list is left
     * as the detail object creates it.
     */
    public static WristbandSetting getDefaultWristbandSetting(String model,String sn){
        WristbandSetting wristbandSetting = new WristbandSetting();
        wristbandSetting.setModel(model);
        wristbandSetting.setSn(sn);
        WristbandSettingDetail settingsBean = new WristbandSettingDetail();
        settingsBean.setDnd(false);
        settingsBean.setDnd_start_time("22:00");
        settingsBean.setDnd_end_time("08:00");
        settingsBean.setQq_alert(false);
        settingsBean.setSms_alert(false);
        settingsBean.setWechat_alert(false);
        settingsBean.setCall_in_alert(false);
        settingsBean.setLong_time_alert(false);
        settingsBean.setLong_time_hours(2);
        settingsBean.setLong_time_start_time("09:00");
        settingsBean.setLong_time_end_time("18:00");
        settingsBean.setSleep_time_start_time("22:00");
        settingsBean.setSleep_time_end_time("08:00");
        wristbandSetting.setSettings(settingsBean);
        return wristbandSetting;
    }


    /**
     * Does nothing without preferences or without a band name and model. The stored state picks
     * the path: 1 or 2 loads or builds the setting, saves it and pushes it; 3 saves it without
     * pushing; any other value, including the default 0, builds the setting from the older
     * preference keys.
     */
    public static void syncWristbandSetting(){
        if (null == PreferenceAction.getPreference())
            return;
        String sn = BleAction.getBleName();
        String model = BleAction.getBandVersion().getModel();
        if (TextUtils.isEmpty(sn) || TextUtils.isEmpty(model)){
            return;
        }
        int settingState = PreferenceAction.getPreference().getInt("wristband_setting_state",0);
        if (settingState == 1 || settingState==2){
            // The model and serial number were checked non-empty above, so this call does not
            // return null here.
            WristbandSetting wristbandSetting = getWristbandSetting(model,sn);
            saveWristbandSetting(wristbandSetting);
            // saveWristbandSetting has already pushed once, so in this branch the band is sent the
            // setting twice.
            if (wristbandSetting != null)
                BleAction.onNewEvent(wristbandSetting);
        }else if(settingState == 3){
            WristbandSetting wristbandSetting = getWristbandSetting(model,sn);
            saveWristbandSetting(wristbandSetting,false);
        }else{
            // Note the order: this method takes the serial number first, while getWristbandSetting
            // takes the model first.
            syncSettingForCompatible(sn, model);
        }
    }

    public static void setWristbandSettingState(int state){
        PreferenceAction.getPreference().save("wristband_setting_state", state);
    }

    public static int getWristbandSettingState(){
        return PreferenceAction.getPreference().getInt("wristband_setting_state",0);
    }

    /**
     * Builds a setting for this band from the older individual preference keys. It uses defaults
     * for any time string that fails the shape checks, then saves and pushes the result.
     */
    public static void syncSettingForCompatible(String sn,String model){
        WristbandSetting setting = getDefaultWristbandSetting(model, sn);
        // A new detail object replaces the one from the defaults, so every field needed here is
        // set explicitly below.
        WristbandSettingDetail settingsBean = new WristbandSettingDetail();
        PreferenceAction action = PreferenceAction.getPreference();
        boolean incommingOn = action.getBoolean("incomming_call_swicth");
        boolean qqOn = action.getBoolean("qq_notification_switch");
        boolean wechatOn = action.getBoolean("wechat_notification_switch");
        boolean msgOn = action.getBoolean("message_swicth");
        boolean siteOn = action.getBoolean("site_opened");
        boolean dndOn = action.getBoolean("no_disturb_enable");
        String sit = action.getString("site_times");
        String sleep = action.getString("sleep_times");
        String alarmsetting = PreferenceAction.getPreference().getString("wrist_band_alarm_setting");
        String dnd = action.getString("no_disturb_time");
        if (!TextUtils.isEmpty(alarmsetting)){
            try{
                ObjectMapper objectMapper = new ObjectMapper();
                // Unknown JSON fields are ignored, so older alarm JSON with extra properties still
                // loads. A parse failure leaves the alarm list empty and the rest of the migration
                // goes on.
                objectMapper.configure( DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false );
                MultiAlarmClockEvent multiAlarmClockEvent = objectMapper.readValue(alarmsetting,MultiAlarmClockEvent.class);
                if (multiAlarmClockEvent != null && multiAlarmClockEvent.getEvents() != null){
                    for (AlarmClockEvent alarmClockEvent:multiAlarmClockEvent.getEvents()){
                        AlarmClockSetting alarmClocksBean = new AlarmClockSetting();
                        alarmClocksBean.setTime(String.format("%02d", alarmClockEvent.getHour()) + ":" + String.format("%02d", alarmClockEvent.getMinute()));
                        alarmClocksBean.setEnable(alarmClockEvent.isEnable());
                        String tempString = "";
                        for (int i = 0 ; i < alarmClockEvent.getDaysEnable().length;i++){
                            tempString = tempString + (alarmClockEvent.getDaysEnable()[i] ? "1" + ":" : "0" + ":") ;
                        }
                        // Here all seven days are needed: seven flags give 14 characters before
                        // the trailing colon is cut. Shorter arrays store no repeat days.
                        if (tempString.length() >= 0x0d)
                            alarmClocksBean.setRepeat_days(tempString.substring(0,tempString.length() - 1));
                        else
                            alarmClocksBean.setRepeat_days("0:0:0:0:0:0:0");
                        settingsBean.getAlarm_clocks().add(alarmClocksBean);
                    }
                }
            }catch (Exception e){
                LogUtil.w("wlk", "读取闹钟设置",e);
            }
        }
        settingsBean.setDnd(dndOn);
        settingsBean.setLong_time_alert(siteOn);
        settingsBean.setQq_alert(qqOn);
        settingsBean.setWechat_alert(wechatOn);
        settingsBean.setSms_alert(msgOn);
        settingsBean.setCall_in_alert(incommingOn);
        Log.d("BleConfig","pre apk setting \n" + sleep + "\n" + sit + "\n"+dnd + "\n" + alarmsetting);
        // The old format is "h-m-h-m". For example, "22-0-8-0" has 8 characters and 4 parts, and
        // each single-digit part is zero-padded, giving 22:00 to 08:00.
        if (!TextUtils.isEmpty(sleep) && sleep.length() >= 7 && sleep.split("-").length == 4){
            String[] sleepTime = sleep.split("-");
            settingsBean.setSleep_time_start_time((sleepTime[0].length() > 1 ? sleepTime[0] : "0" + sleepTime[0]) + "" + ":" + (sleepTime[1].length() > 1 ? sleepTime[1] : "0" + sleepTime[1] ));
            settingsBean.setSleep_time_end_time((sleepTime[2].length() > 1 ? sleepTime[2] : "0" + sleepTime[2]) + "" + ":" + (sleepTime[3].length() > 1 ? sleepTime[3] : "0" + sleepTime[3]));
        }else{
            settingsBean.setSleep_time_start_time("22:00");
            settingsBean.setSleep_time_end_time("08:00");
        }

        // The old format is "h-m-h-m-seconds". For example, "9-0-18-0-7200" gives 09:00 to 18:00
        // with an interval of 2 hours.
        if (!TextUtils.isEmpty(sit) && sit.length() > 10 && sit.split("-").length == 5){
            String[] sitTime = sit.split("-");
            settingsBean.setLong_time_start_time((sitTime[0].length() > 1 ? sitTime[0] : "0" + sitTime[0]) +  "" + ":" + (sitTime[1].length() > 1 ? sitTime[1] : "0" + sitTime[1]));
            settingsBean.setLong_time_end_time((sitTime[2].length() > 1 ? sitTime[2] : "0" + sitTime[2]) + "" + ":" + (sitTime[3].length() > 1 ? sitTime[3] : "0" + sitTime[3]));
            // Integer division drops any remainder: 5400 seconds becomes 1 hour and 1800 becomes
            // 0.
            settingsBean.setLong_time_hours(Integer.parseInt(sitTime[4]) / 3600);
        }else{
            settingsBean.setLong_time_start_time("09:00");
            settingsBean.setLong_time_end_time("18:00");
            settingsBean.setLong_time_hours(2);
        }

        // Uses the same four-part format as the sleep window: "23-30-7-0" gives 23:30 to 07:00.
        if (!TextUtils.isEmpty(dnd) && dnd.length() >= 7 && dnd.split("-").length == 4){
            String[] dndTime = dnd.split("-");
            settingsBean.setDnd_start_time((dndTime[0].length() > 1 ? dndTime[0] : "0" + dndTime[0]) + "" + ":" + (dndTime[1].length() > 1 ? dndTime[1] : "0" + dndTime[1]));
            settingsBean.setDnd_end_time((dndTime[2].length() > 1 ? dndTime[2] : ("0" + dndTime[2])) +  "" + ":"  + (dndTime[3].length() > 1 ? dndTime[3] : "0" + dndTime[3]));
        }else{
            settingsBean.setDnd_start_time("22:00");
            settingsBean.setDnd_end_time("08:00");
        }
        setting.setSettings(settingsBean);
        saveWristbandSetting(setting);
    }

    /**
     * Accepts a setting only when the model, serial number and detail are present and all six
     * window times are strict "HH:MM" between 00:00 and 23:59. Alarms, flags and the hours value
     * are not checked.
     */
    public static boolean isSettingAvailable(WristbandSetting setting){
        // Two digits are required for each part, so "7:30" and "24:00" both fail, while "07:30"
        // and "23:59" pass.
        String expected = "^(0[0-9]|1[0-9]|2[0-3]):[0-5][0-9]$";
        if (setting == null || TextUtils.isEmpty(setting.getModel()) || TextUtils.isEmpty(setting.getSn())){
                return false;
        }
        WristbandSettingDetail detail = setting.getSettings();
        if (detail == null){
            return false;
        }
        if (TextUtils.isEmpty(detail.getDnd_start_time()) || TextUtils.isEmpty(
                detail.getDnd_end_time()) || TextUtils.isEmpty(
                detail.getSleep_time_start_time()) || TextUtils.isEmpty(
                detail.getSleep_time_end_time()) || TextUtils.isEmpty(
                detail.getLong_time_start_time()) || TextUtils.isEmpty(
                detail.getLong_time_end_time())){
            return false;
        }
        if (Pattern.matches(expected,detail.getDnd_start_time()) && Pattern.matches(expected,detail.getDnd_end_time())
            && Pattern.matches(expected,detail.getSleep_time_start_time()) && Pattern.matches(expected,detail.getSleep_time_end_time())
            && Pattern.matches(expected, detail.getLong_time_start_time()) && Pattern.matches(expected, detail.getLong_time_end_time())){
            return true;
        }
        return false;
    }



}
