/*
 * Declares the device-independent operations the app calls on a wristband. They cover scanning and
 * connecting, writing time, alarms, the long-sitting reminder, do-not-disturb and sleep windows,
 * sending notifications, and reading device, battery, step and sport data.
 * WristbandVersion.fetchUtil returns the implementation for a given version.
 */
package com.elmetra.clubx.wristband;

import android.os.Handler;

import com.elmetra.clubx.wristband.event.MultiAlarmClockEvent;

import java.lang.ref.WeakReference;
import java.util.Queue;

/**
 * 抽象出来的手环操作接口，各个硬件厂商实现这个接口即可
 *
 */

public interface IWristbandUtil {
    void getCurrentSportInfo();
    void onDestroy();
    void stopHeader();
    void connectSucccess();
    void cancelCallNotify();
    void setAlarmClock(int no,boolean enable,int hour,int min,boolean[] daysEnable);
    void uploadSportDataSuccess();
    void uploadSleepDataSuccess();
    void cleanData();
    void connect(String address,boolean clearDevice);
    /**
     * Scanning takes a weak reference to a Handler, so an implementation does not keep the
     * caller's handler alive.
     */
    void stopScan(WeakReference<Handler> weakReference);
    void setMultiAlarmClock(MultiAlarmClockEvent multiAlarmClockEvent);
    void longReminder(int beginHour,int beginMinute,int endHour,int endMinute,int interval);
    void getDeviceInfo();
    long getSyncEndTime();
    void startScan(WeakReference<Handler> weakReference);
    void sendNotify(int type, String title, String message);
    void readBatteryInfo();
    void setNoDisturbTime(boolean enable,int beginHour,int beginMinute,int endHour,int endMinute);
    void writeCurrentTime();
    /**
     * Takes two separate windows, noon and night, each given as start and end hour and minute.
     */
    void setSleepTime(int noonStartHour,int noonStartMinute,int noonEndHour,int noonEndMinute,int nightStartHour,int nightStartMinute,int nightEndHour,int nightEndMinute);
    void disconnect();
    void startHeader();
    void getStepDatas(String start, String end, Queue<Integer> days);
    void enterUpdateMode();
}
