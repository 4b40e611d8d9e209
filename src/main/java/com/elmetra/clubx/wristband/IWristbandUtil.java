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
    void connect(String address,boolean isAutoConnect);
    void stopScan(WeakReference<Handler> weakReference);
    void setMultiAlarmClock(MultiAlarmClockEvent multiAlarmClockEvent);
    void longReminder(int beginHour,int beginMinute,int endHour,int endMinute,int interval);
    void getDeviceInfo();
    long getSyncEndTime();
    void startScan(WeakReference<Handler> weakReference);
    void sendNotify(int width, String title, String message);
    void readBatteryInfo();
    void setNoDisturbTime(boolean enable,int beginHour,int beginMinute,int endHour,int endMinute);
    void writeCurrentTime();
    void setSleepTime(int lightBeginHour,int lightBeginMinute,int lightEndHour,int lightEndMinute,int deepBeginHour,int deepBeginMinute,int deepEndHour,int deepEndMinute);
    void disconnect();
    void startHeader();
    void getStepDatas(String stepData, String ftpServer, Queue<Integer> stepTimestamp);
    void enterUpdateMode();
}
