package com.dalrerel.sdk;

import cn.dalrerel.sdk.db.DBCurve;
import cn.dalrerel.sdk.db.DBHeart;
import cn.dalrerel.sdk.model.BongBlock;
import cn.dalrerel.sdk.model.Sum;

import com.dalrerel.sdk.command.BatteryCallback;
import com.dalrerel.sdk.command.OneResultCallback;
import com.dalrerel.sdk.command.VersionCallback;
import com.dalrerel.sdk.util.AlarmSettings;
import com.dalrerel.sdk.util.INotifyHandler;

import java.util.List;

/**
 * bong设备管理
 */
public interface BongManager extends INotifyHandler {


    /**
     * sync data for sport, from startTime (seconds) until now
     */
    void sync(long startTime, ResultCallback callback);

    /**
     * Result is reported through the callback, like the other device commands.
     */
    void syncBongTime(ResultCallback callback);

    /**
     * reset device data
     */
    void clearDeviceData(ResultCallback callback);

    /**
     * Set weather,message,call in screen display
     */
    void setBong4ScreenContent(boolean weather, boolean message, boolean call, ResultCallback callback);

    /**
     * set sit remind
     */
    void setSitReminder(boolean enable, Iterable<? extends Boolean> sDays, int sStartHour, int sStartMin, int sEndHour, int sEndMin, ResultCallback callback);

    /**
     * set message notify
     */
    void setMessageNotifyEnable(boolean messagePush, boolean callPush, boolean appPush, boolean vibrate, ResultCallback callback);

    /**
     * set not disturb
     */
    void setNotDisturb(boolean enable, int sStartHour, int sStartMin, int sEndHour, int sEndMin, ResultCallback callback);

    /**
     * s is passed as given. The interface puts no range on it.
     */
    void setAutoMeasureHeart(boolean enable, int s, ResultCallback callback);


    /**
     * get bong4 software version code/number
     */
    void readVersion(VersionCallback callback);

    /***
     * read bong4 battery volume
     */
    void readBattery(BatteryCallback callback);

    /**
     * set alarm
     */
    void setAlarms(List<AlarmSettings> settings, ResultCallback callback);

    /**
     * The summary arrives as a single Sum through the callback.
     */
    void readSummary(OneResultCallback<Sum> resultCallback);

    /**
     * Returns the list directly rather than through a callback, unlike the device commands above.
     */
    List<DBHeart> fetchHeart(long sTime, long eTime);

    /**
     * Same synchronous style as fetchHeart, bounded by startTime and endTime.
     */
    List<DBCurve> fetchCurve(long startTime, long endTime);


    /**
     * Same synchronous style, returning activity blocks for the given range.
     */
    List<BongBlock> fetchActivity(long mStartTime, long endTime);


    /**
     * Result is delivered as an Integer through the callback.
     */
    void sendUidToDevice(OneResultCallback<Integer> resultCallback);

    /**
     * Syncs raw activity data from startTime (seconds) until now, like sync.
     */
    void syncActivity(long startTime, ResultCallback resultCallback);

}
