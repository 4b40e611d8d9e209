/*
 * Runs as a notification-listener service that keeps one bound wristband connected, relays phone
 * calls and message notifications to it, and uploads its step, sleep and heart data. System
 * broadcasts arrive through mReceiver and posted notifications through onNotificationPosted, while
 * the @Subscribe handlers take bus events and forward commands to the IWristbandUtil returned for
 * the current band version. An upload runs from uploadBleData through the band's StepDataRepEvent
 * into dealWristBrandData, then the step upload, then the queued sleep uploads, with isSyncing and
 * the "last_sync_min" preference shared along that path. The bound and connecting MAC addresses
 * live in preferences, and onStateChanged compares them to decide whether a connection is a new
 * binding.
 */
package com.elmetra.clubx.biz.clubble.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.HeartItemPayload;
import com.elmetra.clubx.base.entity.WristbandSetting;
import com.elmetra.clubx.base.entity.WristbandSettingDetail;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.BLEModel;
import com.elmetra.clubx.base.network.model.BaseModel;
import com.elmetra.clubx.base.network.model.UserDataModle;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.req.PointsBean;
import com.elmetra.clubx.base.req.SleepDataPointBean;
import com.elmetra.clubx.base.req.SleepDataReq;
import com.elmetra.clubx.base.req.StepsDataRequestProto;
import com.elmetra.clubx.base.req.UserDataReq;
import com.elmetra.clubx.base.util.NetWorkUtils;
import com.elmetra.clubx.base.util.log.LogCollection;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.biz.auth.LoginActivity;
import com.elmetra.clubx.pedometer.CLog;
import com.elmetra.clubx.pedometer.Common;
import com.elmetra.clubx.pedometer.TimeEngine;
import com.elmetra.clubx.presenter.events.BindSuccessEvent;
import com.elmetra.clubx.presenter.events.BleDataUploadEvent;
import com.elmetra.clubx.presenter.events.BleTotalStepEvent;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.NetEvent;
import com.elmetra.clubx.presenter.events.UpdateHeartDataEvent;
import com.elmetra.clubx.util.CommonUtil;
import com.elmetra.clubx.util.SmsObserver;
import com.elmetra.clubx.util.StringUtil;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.wristband.BleAction;
import com.elmetra.clubx.wristband.BleConfigAction;
import com.elmetra.clubx.wristband.DeviceState;
import com.elmetra.clubx.wristband.IWristbandUtil;
import com.elmetra.clubx.wristband.SetMachineCodeResultCode;
import com.elmetra.clubx.wristband.WristbandCallback;
import com.elmetra.clubx.wristband.WristbandVersion;
import com.elmetra.clubx.wristband.event.AlarmClockEvent;
import com.elmetra.clubx.wristband.event.AutoConnectEvent;
import com.elmetra.clubx.wristband.event.BleAutoConnectEvent;
import com.elmetra.clubx.wristband.event.BleConnectEvent;
import com.elmetra.clubx.wristband.event.BleDisconnectEvent;
import com.elmetra.clubx.wristband.event.BleRejectCallEvent;
import com.elmetra.clubx.wristband.event.BleSleepDataEvent;
import com.elmetra.clubx.wristband.event.BleStateEvent;
import com.elmetra.clubx.wristband.event.BleStatusEvent;
import com.elmetra.clubx.wristband.event.EnterUpdateModeEvent;
import com.elmetra.clubx.wristband.event.GetDeviceInfoEvent;
import com.elmetra.clubx.wristband.event.HeartStartEvent;
import com.elmetra.clubx.wristband.event.HeartStopEvent;
import com.elmetra.clubx.wristband.event.LongReminderEvent;
import com.elmetra.clubx.wristband.event.MultiAlarmClockEvent;
import com.elmetra.clubx.wristband.event.NoDisturbSettingEvent;
import com.elmetra.clubx.wristband.event.NotifyEvent;
import com.elmetra.clubx.wristband.event.On0X1EEvent;
import com.elmetra.clubx.wristband.event.SleepTimeEvent;
import com.elmetra.clubx.wristband.event.SportInfoEvent;
import com.elmetra.clubx.wristband.event.StepDataRepEvent;
import com.elmetra.clubx.wristband.event.StepDataReqEvent;
import com.elmetra.clubx.wristband.event.StopSyncDataEvent;
import com.elmetra.clubx.wristband.event.SyncHeartDataEvent;
import com.elmetra.clubx.wristband.event.UploadBLEDataEvent;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressLint("NewApi")
@TargetApi(18)
public class BLEService extends NotificationListenerService {
    public static WristbandCallback callback = new WristbandCallback() {
        @Override
        public void onNewEvent(Object event) {
            super.onNewEvent(event);
            EventBus.getDefault().post(event);
        }
    };
    /**
     * Preference keys: connecting_mac is written when a connection starts, while ble_mac and
     * ble_name are written only once onStateChanged accepts the connected band as the bound one.
     */
    private final String connecting_mac_key = "connecting_mac";
    private final String ble_mac_key = "ble_mac";
    private final String ble_name_key = "ble_name";
    private final String MM_PNAME = "com.tencent.mm";
    /**
     * Set and cleared by the system listener callbacks; the retry loop in initNotificationListen
     * and showNotifiaction check it before re-enabling the component.
     */
    private boolean isListenerConnected;
    /**
     * Name from the latest BleConnectEvent, or the stored name in autoConnect; it becomes the
     * bound name only when a connection to a new MAC completes.
     */
    private String mName;
    private Timer notificationTimer;
    ContentObserver smsObserver;
    /**
     * Timestamp of the last point in the most recent sleep request handed to upload; stored as
     * "last_sync_sleep_min" once the queue drains. It is never reset, and while it stays 0 nothing
     * is stored.
     */
    private long timeStamp = 0;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With no bound MAC stored, every broadcast below is ignored, including time changes
            // and incoming calls.
            if (TextUtils.isEmpty(getBleMac())) return;//无绑定设备

            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED: {//监听BLE状态改变
                    // The default 0 matches none of the handled adapter states, so a missing extra
                    // does nothing.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_TURNING_ON:
                            break;
                        case BluetoothAdapter.STATE_ON://蓝牙开
                            //如果没有连接 重连
                            EventBus.getDefault().post(new BleStatusEvent(true));
                            // Only the fully on state triggers a reconnect; the turning states are
                            // ignored.
                            BleAction.autoConnect();
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            break;
                        case BluetoothAdapter.STATE_OFF://蓝牙关
                            EventBus.getDefault().post(new BleStatusEvent(false));
                            break;

                    }
                }
                break;
                case Intent.ACTION_SCREEN_ON: {//亮屏了
                    //尝试连接蓝牙
                    if (!DeviceState.STATE_DEVICE_CONNECTED.equals(BleAction.getStatus())) {
                        BleAction.autoConnect();
                    } else {
                        CEventBus.getDefault().post(new BleDataUploadEvent());
                    }
                }
                break;
                case Intent.ACTION_TIME_CHANGED: {//时间改变了
                    LogCollection.recordBLE("receive Intent.ACTION_TIME_CHANGED");

                    // Marks the last sync 5000 ms before now, then writes the new phone time to
                    // the band.
                    long timeStamp = System.currentTimeMillis() - 5000L;//少5s
                    BleAction.setLastSyncTime(timeStamp);

                    writeCurrentTime();
                }
                break;
                case TelephonyManager.ACTION_PHONE_STATE_CHANGED: {//电话状态改变
                    LogCollection.recordBLE("receive broadcast PHONE_STATE " + intent.toString());
                    onPhoneStateChanged(intent);
                }
                break;
            }
        }
    };

    @Override
    public void onCreate() {
        // The isRegistered guard keeps EventBus from rejecting a second registration; the
        // 10-minute upload timer and the broadcast receiver are started last.
        super.onCreate();
        LogUtil.w("wlk", "onCreate BLEService");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mPreferenceAction = PreferenceAction.getPreference();
        BleAction.setWristbandCallback(callback);
        BleConfigAction.syncWristbandSetting();

        startTimer();
        initBluetoothReceiver();
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; these four actions are the only ones
     * the switch in mReceiver handles.
     */
    private void initBluetoothReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//监听BLE状态改变
        filter.addAction(Intent.ACTION_SCREEN_ON);//监听屏幕点亮
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);//接受来电状态广播
        filter.addAction(Intent.ACTION_TIME_CHANGED);//修改更改时间的广播
        registerReceiver(mReceiver, filter);

        ContentResolver cr = getContentResolver();
        smsObserver = new SmsObserver(cr, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        });
    }

    @Override
    public void onListenerConnected() {
        this.isListenerConnected = true;
        LogCollection.recordBLE("onListenerConnected");
    }

    @Override
    public void onListenerDisconnected() {
        LogCollection.recordBLE("onListenerDisconnected");
        this.isListenerConnected = false;
    }

    private void onPhoneStateChanged(Intent intent) {
        // The call state comes from TelephonyManager rather than the intent, while the number is
        // read from the intent's EXTRA_INCOMING_NUMBER extra; a ringing call with no number there
        // is not forwarded.
        TelephonyManager tm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        switch (tm.getCallState()) {
            case TelephonyManager.CALL_STATE_RINGING: {
                String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                LogCollection.recordBLE("CALL_STATE_RINGING " + incomingNumber);
                boolean callAlertOn = BleConfigAction.isCallinAlarmState();
                if (callAlertOn && !TextUtils.isEmpty(incomingNumber)) {
                    // Calls sendNotify directly instead of posting the event, so the alert goes to
                    // the band from the receiver with type 0.
                    NotifyEvent event = new NotifyEvent(0, "来电", incomingNumber);
                    sendNotify(event);
                }
                break;
            }
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_IDLE:
                // Both answering and returning to idle clear the call alert on the band.
                fetchWristbandUtil().cancelCallNotify();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void connect(BleConnectEvent event) {
        Log.i("BLEUtil", "开始连接");
        // The literal text "null" is treated the same as an empty MAC.
        if (TextUtils.isEmpty(event.getMac()) || "null".equals(event.getMac())) {
            LogCollection.recordBLEAndLog("connect stop for mac is empty.");
            return;
        }

        if (!CommonUtil.isBluetoothEnable()) {
            LogCollection.recordBLEAndLog("connect return for bluetooth is off");
            return;
        }

        // The MAC is stored before connecting so onStateChanged can compare it with the bound MAC
        // when the connected state arrives; mName is kept for the same step.
        saveConnectingMac(event.getMac());
        mName = event.getName();
        LogUtil.i("BLEService", "band version " + BleAction.getBandVersion());
        fetchWristbandUtil().connect(event.getMac(), event.isClearDevice());
    }

    /**
     * 设置睡眠时间
     */
    @Subscribe
    public void setSleepTime(SleepTimeEvent event) {
        // fetchWristbandUtil is called again for each use, so both the null check and the command
        // go to whatever util the current band version returns at that moment.
        if (fetchWristbandUtil() != null) {
            fetchWristbandUtil().setSleepTime(event.getNoonStartHour(), event.getNoonStartMinute(), event.getNoonEndHour(),
                    event.getNoonEndMinute(), event.getNightStartHour(), event.getNightStartMinute(),
                    event.getNightEndHour(), event.getNightEndMinute());
        }
    }

    /**
     * 设置勿扰时间段
     */
    @Subscribe
    public void setNoDisturbTime(NoDisturbSettingEvent event) {
        if (fetchWristbandUtil() != null) {
            fetchWristbandUtil().setNoDisturbTime(event.isTurnOn(), event.getStartHour(), event.getStartMinute(), event.getEndHour(), event.getEndMinute());
        }
    }

    private void initNotificationListen() {
        this.notificationTimer = new Timer();
        this.notificationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Starting 1000 ms after scheduling, it toggles the component up to 60 times at
                // 500 ms intervals, about 30 seconds in all, and stops as soon as
                // onListenerConnected has set isListenerConnected.
                for (int i = 0; i < 60 && !isListenerConnected; i++) {
                    connectNotificationListener();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ex) {
                    }
                }
            }
        }, 1000);
    }

    /**
     * Disabling and then re-enabling this service's own component with DONT_KILL_APP leaves the
     * process running while the system can bind the listener again.
     */
    private void connectNotificationListener() {
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(this, BLEService.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(this, BLEService.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void disconnect(BleDisconnectEvent event) {
        LogUtil.i("BLEService", "discconnect from BLEService disconnect()");
        // Returns without a command while the status is already disconnecting or disconnected.
        if (DeviceState.STATE_DEVICE_DISCONNECTING.equals(BleAction.getStatus())
                || DeviceState.STATE_DEVICE_DISCONNECTED.equals(BleAction.getStatus())) {
            return;
        }
        fetchWristbandUtil().disconnect();
    }

    @Subscribe
    public void autoConnect(BleAutoConnectEvent autoConnectEvent) {
        LogUtil.i("BLEService", "已进入BLEService autoConnect()");

        // Uses the stored bound MAC and name rather than anything in the event, so only a band
        // bound earlier is reconnected, and only while the status is not connected.
        String mac = getBleMac();//获取本地mac地址
        mName = getBleName();
        if (StringUtil.isEmpty(mac) || "null".equals(mac)) {
            LogCollection.recordBLEAndLog("autoconnect while mac is null, show alert");
            return;
        }
        if (BleAction.getStatus() != DeviceState.STATE_DEVICE_CONNECTED) {
            LogUtil.i("BLEService", "BLEService->蓝牙自动重连中");
            BleAction.connect(mName, mac, false);
        }
    }

    @Subscribe
    public void getStepDatas(StepDataReqEvent event) {
        String startTime = event.getStartTime();
        String endTime = event.getEndTime();
        LogUtil.i("BLEService", "获取详细数据," +
                "\r\n开始时间:" + startTime +
                "\r\n结束时间:" + endTime
        );
        // Both times are parsed as yyyyMMddHHmm; a parse failure goes to the catch, which posts an
        // empty StepDataRepEvent so the requester still gets a reply.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        List<Integer> historyDataList = new ArrayList<>();
        try {
            int endTimeDiff = TimeUtil.getFewDaysAgo(sdf.parse(endTime));
            int startTimeDiff = TimeUtil.getFewDaysAgo(sdf.parse(startTime));
            // Example: if getFewDaysAgo yields 3 for startTime and 0 for endTime, timeDiff is 3
            // and the list becomes 4, 3, 2, 1, 0, because the first pass also adds the value one
            // above the start.
            int timeDiff = startTimeDiff - endTimeDiff;
            for (int i = 0; i <= timeDiff; i++) {
                if (i == 0) {//多读一天
                    historyDataList.add(startTimeDiff - i + 1);
                }
                historyDataList.add(startTimeDiff - i);
            }
            LogUtil.i("BLEService", "需要获取的天数差:");
            for (Integer day : historyDataList) {
                LogUtil.i("BLEService", day + "天");
            }
            if (fetchWristbandUtil() != null) {
                // The battery is read before the step request, and the day list is handed over as
                // a new LinkedList.
                fetchWristbandUtil().readBatteryInfo();
                fetchWristbandUtil().getStepDatas(startTime, endTime, new LinkedList<>(historyDataList));
            } else {
                LogUtil.i("test_mira", "getStepDatas mCommandWriter==null");
                StepDataRepEvent repEvent = new StepDataRepEvent(null, null, 0L);
                EventBus.getDefault().post(repEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            StepDataRepEvent repEvent = new StepDataRepEvent(null, null, 0L);
            EventBus.getDefault().post(repEvent);
        }
    }

    /**
     * 向手环写入当前时间
     */
    public void writeCurrentTime() {
        if (fetchWristbandUtil() == null) {
            LogUtil.i("test_mira", "writeCurrentTime mCommandWriter==null");
            return;
        }
        fetchWristbandUtil().writeCurrentTime();
    }

    /**
     * 清空设备内部数据
     */
    public void cleanDeviceData() {
        if (fetchWristbandUtil() == null) {
            LogUtil.i("test_mira", "cleanDeviceData mCommandWriter==null");
            return;
        }
        fetchWristbandUtil().cleanData();
    }

    /**
     * 获取当前运动信息，用于同步获取计步信息
     *
     * @param event
     */
    @Subscribe
    public void getCurrentSportInfo(SportInfoEvent event) {
        if (fetchWristbandUtil() == null) {
            LogUtil.i("test_mira", "getCurrentSportInfo mCommandWriter==null");
            return;
        }
        fetchWristbandUtil().getCurrentSportInfo();
    }

    /**
     * 开始心率
     *
     * @param event
     */
    @Subscribe
    public void startHeart(HeartStartEvent event) {
        // Measurement starts only on THIRD bands and the event is dropped on other versions,
        // whereas stopHeart sends the stop command to any version.
        if (BleAction.getBandVersion() == WristbandVersion.THIRD) {
            if (fetchWristbandUtil() == null) {
                LogUtil.i("test_mira", "startHeart mCommandWriter==null");
                return;
            }
            fetchWristbandUtil().startHeader();
        }
    }

    /**
     * 停止心率
     *
     * @param event
     */
    @Subscribe
    public void stopHeart(HeartStopEvent event) {
        if (fetchWristbandUtil() == null) {
            LogUtil.i("test_mira", "stopHeart mCommandWriter==null");
            return;
        }
        fetchWristbandUtil().stopHeader();
    }

    //进入升级模式
    @Subscribe
    public void enterUpdateMode(EnterUpdateModeEvent event) {
        if (fetchWristbandUtil() == null) {
            LogUtil.i("test_mira", "enterUpdateMode mCommandWriter==null");
            return;
        }
        fetchWristbandUtil().enterUpdateMode();
    }

    /**
     * 给智能终端发送推送通知，如短信，QQ信息，微信息等
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendNotify(NotifyEvent event) {
        // Reached both from the bus and directly from onPhoneStateChanged; the event is logged
        // before its type, title and content go to the band.
        if (fetchWristbandUtil() == null) {
            LogUtil.i("test_mira", "sendNotify mCommandWriter==null");
            return;
        }
        LogCollection.recordBLE("send notify begin " + event);
        fetchWristbandUtil().sendNotify(event.getType(), event.getTitle(), event.getContent());
    }

    //监听久坐提醒
    @Subscribe
    public void longReminder(LongReminderEvent event) {
        if (fetchWristbandUtil() == null) {
            LogUtil.i("test_mira", "longReminder mCommandWriter==null");
            return;
        }
        fetchWristbandUtil().longReminder(event.getStartH(), event.getStartM(), event.getEndH()
                , event.getEndM(), event.getDuration());
    }

    //监听闹钟设置
    @Subscribe
    public void setAlarmClock(AlarmClockEvent event) {
        if (fetchWristbandUtil() == null) {
            LogUtil.i("test_mira", "setAlarmClock mCommandWriter==null");
            return;
        }
        // The single-alarm event passes slot number, enable flag, time and its days value, while
        // the MultiAlarmClockEvent overload below hands the whole event to setMultiAlarmClock.
        fetchWristbandUtil().setAlarmClock(event.getNo(), event.isEnable(), event.getHour(), event.getMinute(),
                event.getDaysEnable());
    }

    //新闹钟设置
    @Subscribe
    public void setAlarmClock(MultiAlarmClockEvent event) {
        if (fetchWristbandUtil() == null) {
            LogUtil.i("test_mira", "setAlarmClock mCommandWriter==null");
            return;
        }
        fetchWristbandUtil().setMultiAlarmClock(event);
    }

    @Subscribe
    public void getDeviceInfo(GetDeviceInfoEvent event) {
        if (fetchWristbandUtil() == null) {
            LogUtil.i("test_mira", "getDeviceInfo mCommandWriter==null");
            return;
        }
        fetchWristbandUtil().getDeviceInfo();
    }

    /**
     * 10 * 60 * 1000 = 600000 ms, the interval given to TimeEngine in startTimer.
     */
    private int mUploadIntervalTime = 10 * 60 * 1000; //ms
    private TimeEngine mTimeEngine;
    /**
     * Each tick posts a BleDataUploadEvent on CEventBus; the sleep callback is left empty.
     */
    private TimeEngine.TimeCallBack mTimeCallBack = new TimeEngine.TimeCallBack() {
        @Override
        public void onTimeTick(long realTime) {
            //10min发一次
            CEventBus.getDefault().post(new BleDataUploadEvent());
        }

        @Override
        public void onSleepTimesUp() {

        }
    };
    private PreferenceAction mPreferenceAction;

    private void startTimer() {
        // stopTimer runs first, so a repeat call detaches the previous engine's callback before a
        // new engine starts; it also cancels the listener retry timer.
        stopTimer();
        mTimeEngine = new TimeEngine(this);
        mTimeEngine.registerTimeCallBack(mTimeCallBack);
        mTimeEngine.setIntervalTime(mUploadIntervalTime);
        mTimeEngine.startWork();
    }

    private void stopTimer() {
        if (mTimeEngine != null) {
            mTimeEngine.unRegistTimeCallBack();
            mTimeEngine.stopWork();
        }
        if (notificationTimer != null) {
            notificationTimer.cancel();
            notificationTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops further bus deliveries before the timer, receiver and band
        // util are torn down.
        EventBus.getDefault().unregister(this);
        stopTimer();
        unregisterReceiver(mReceiver);
        fetchWristbandUtil().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        LogUtil.i("wlk", "onNotificationPosted " + sbn.getNotification().tickerText);
        boolean qqNotificationOn = BleConfigAction.isQQAlarmOn();
        boolean wechatNotificationOn = BleConfigAction.isWechatAlarmOn();
        boolean messageSwith = BleConfigAction.isMessageAlarmOn();
        String pkgName = sbn.getPackageName();
        // Each package is matched by its exact name and gated by its own switch from
        // BleConfigAction; for MM_PNAME only notifications in the message category are forwarded.
        if (MM_PNAME.equals(pkgName)) {
            Notification notification = sbn.getNotification();
            if (NotificationCompat.CATEGORY_MESSAGE.equals(notification.category) && wechatNotificationOn) {
                try {
                    // tickerText may be null, in which case toString throws and the catch sends a
                    // fixed text instead of the content.
                    String content = notification.tickerText.toString();
                    BleAction.sendNotify(2, "微信", content);
                } catch (Exception e) {
                    BleAction.sendNotify(2, "微信", "您有一条新的微信信息");
                }
            }
        } else if ("com.tencent.mobileqq".equals(pkgName) && qqNotificationOn) {
            Notification notification = sbn.getNotification();
            try {
                String content = notification.tickerText.toString();
                BleAction.sendNotify(3, "QQ", content);
            } catch (Exception e) {
                BleAction.sendNotify(3, "QQ", "您有一条新的QQ信息");
            }

        } else if ("com.android.mms".equals(pkgName) && messageSwith) {
            // The SMS path never sends the message content, only a fixed text.
            BleAction.sendNotify(1, "短信", "您有一条新的短信");
        }
        super.onNotificationPosted(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChanged(BleStateEvent bleStateEvent) {
        // Both the connected and the disconnected branch clear isSyncing, so a sync cut off by a
        // connection change does not keep uploadBleData blocked.
        synchronized (this) {
            if (bleStateEvent.getStatus() == DeviceState.STATE_DEVICE_CONNECTED) {
                isSyncing = false;
                if (!TextUtils.isEmpty(getConnectingMac())) {
                    // getBleMac defaults to "", so the very first connection also counts as a new
                    // band: its data is cleared, the bind date stored as yyyy-MM-dd, and the name
                    // and MAC saved as the bound ones.
                    if (!getBleMac().equals(getConnectingMac())) {
                        fetchWristbandUtil().cleanData();
                        LogCollection.recordBLEAndLog("local mac:" + getBleMac() + ",current mac:" + getConnectingMac());
                        mPreferenceAction.save("ble_bind_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                        // saveBleName skips an empty mName, so the previous name stays when the
                        // connect event carried none.
                        saveBleName(mName);
                        saveBleMac(getConnectingMac());
                    }

                    // 在进行其余操作(如配对)之前 发送查询设备信息命令
                    BleAction.sendMsg4DeviceInfo();

                    writeCurrentTime();
                    // Every band version except FORTH is reset after each connection, not only on
                    // a new binding.
                    if (BleAction.getBandVersion() != WristbandVersion.FORTH) {
                        BleAction.resetWristband();
                    }

                    // BindSuccessEvent goes out after every connected state with a connecting MAC,
                    // whether or not the MAC changed.
                    CEventBus.getDefault().post(new BindSuccessEvent());
                } else {
                    LogCollection.recordBLEAndLog("connecting mac is empty while state change to connected");
                }
            } else if (bleStateEvent.getStatus() == DeviceState.STATE_DEVICE_DISCONNECTED) {
                isSyncing = false;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void On0X1EEvent(On0X1EEvent event) {
        SetMachineCodeResultCode code = event.getCodeResultCode();
        LogUtil.i("BLEService", "获取到X1E返回:" + code);

        // Outcomes by code: Same and any unlisted code, null included, complete the connection;
        // Confirm completes it and then clears the band's data; Cancel disconnects; Diff does
        // nothing here.
        if (code == SetMachineCodeResultCode.SetMachineCodeResultCodeSame) {
            fetchWristbandUtil().connectSucccess();
        } else if (code == SetMachineCodeResultCode.SetMachineCodeResultCodeDiff) {
        } else if (code == SetMachineCodeResultCode.SetMachineCodeResultCodeConfirm) {
            fetchWristbandUtil().connectSucccess();
            LogCollection.recordBLE("//已经确认->连接 清除数据");
            cleanDeviceData();
        } else if (code == SetMachineCodeResultCode.SetMachineCodeResultCodeCancel) {
            fetchWristbandUtil().disconnect();
        } else {
            LogCollection.recordBLE("兼容旧版本固件->绑定");
            fetchWristbandUtil().connectSucccess();
        }
    }

    /**
     * Blocks overlapping uploads; set in uploadBleData and cleared at the ends of the step upload,
     * on connection changes, and when there is nothing new to upload.
     */
    boolean isSyncing = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void uploadBleData(UploadBLEDataEvent event) {
        // The isSyncing check applies only to THIRD bands; other versions rely on canSync and
        // isDataSyncing alone.
        if (isSyncing && BleAction.getBandVersion() == WristbandVersion.THIRD) {
            LogUtil.i("BLEService", "BLEService isSyncing=" + isSyncing + "," +
                    "取消本次上传");
            return;
        }

        // If any of the three guards returns early, isSyncing is left as it was.
        if (!BleAction.canSync()) {
            LogUtil.i("BLEService", "与上次请求间隔时间太短," +
                    "本次上传操作无效");
            return;
        }

        if (BleAction.isDataSyncing()) {
            LogUtil.i("BLEService", "上次请求还在获取数据," +
                    "本次上传操作无效");
            return;
        }

        if (BleAction.getStatus() == DeviceState.STATE_DEVICE_CONNECTED) {
            try {
                isSyncing = true;
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);

                String toayStart = Common.get_Ten_HHmm_String(calendar.getTimeInMillis());


                // The sync reads up to the band's last minute, not the start of its ten-minute slot.
                String end = new SimpleDateFormat("yyyyMMddHHmm").format(new Date(BleAction.getBandVersion().fetchUtil(ElmetraApp.getContext()).getSyncEndTime()));

                //从上次同步的时间点与今天零点中较早的一个开始请求
                String lastSyncMinuteStr = PreferenceAction.getPreference().getString("last_sync_min");
                // With no stored minute, the start of today stands in for it so the first query
                // runs from midnight; nothing is saved here, since dealWristBrandData stores that
                // default.
                if (TextUtils.isEmpty(lastSyncMinuteStr)) {
                    calendar.setTime(new Date());
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    lastSyncMinuteStr = Common.get_Ten_HHmm_String(calendar.getTimeInMillis());
                }
                long lastSyncMin = Long.parseLong(lastSyncMinuteStr);
                // Takes whichever of the stored minute and today's start is numerically smaller,
                // so a sync left unfinished on an earlier day resumes from its stored minute while
                // a newer one still covers all of today.
                String queryStart = (lastSyncMin < Long.parseLong(toayStart)) ? lastSyncMinuteStr : toayStart;
                LogUtil.i("ble_data_time", "toayStart: " + toayStart + " , lastSyncMin: " + lastSyncMin + " , queryStart: " + queryStart + " , end: " + end);
                LogCollection.recordBLE("toayStart: " + toayStart + " , lastSyncMin: " + lastSyncMin + " , queryStart: " + queryStart + " , end: " + end);
                // The result is expected back as a StepDataRepEvent, the type the error paths of
                // getStepDatas above post, and is handled in onGetWristbrandData.
                BleAction.getStepDatas(queryStart, end);
            } catch (Exception e) {
                LogUtil.i("BLEService", "MyPresenter Exception,isSyncing = false;");
                isSyncing = false;
                // Failures are reported on the "data_sync_action" broadcast with isSuccess false
                // and a detail text; the not-connected branch below sends that broadcast without
                // extras and asks for a reconnect with AutoConnectEvent.
                Intent intent = new Intent("data_sync_action");
                intent.putExtra("isSuccess", false);
                intent.putExtra("detail", "上传失败");
                sendBroadcast(intent);
            }
        } else {
            LogUtil.i("BLEService", "MyPresenter BleAction.getStatus() != DeviceState.STATE_DEVICE_CONNECTED,"
                    + "isSyncing = false;"
            );
            isSyncing = false;
            Intent intent = new Intent("data_sync_action");
            sendBroadcast(intent);
            EventBus.getDefault().post(new AutoConnectEvent());
        }
    }

    /**
     * The band's finalMinut passes through unchanged and becomes the new last_sync_min once the
     * step upload succeeds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWristbrandData(StepDataRepEvent event) {
        synchronized (this) {
            LogUtil.i("BLEService", "dealWristBrandData " + event.getDatas() +
                    ", " + event.getSleepDatas() + ", " +
                    "" + event.getFinalMinut());
            dealWristBrandData(event.getSummaryItems(), event.getDatas(), event.getSleepDatas(), event.getFinalMinut());
        }
    }

    /**
     * Events without points are skipped; only onSuccess is overridden, so the event's final second
     * is saved as the heart timestamp only after the server accepts the points.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetHeartData(SyncHeartDataEvent event) {
        if (event == null
                || event.getDataPayload() == null
                || event.getDataPayload().getPoints() == null
                || event.getDataPayload().getPoints().size() < 1
                ) {
            return;
        }

        synchronized (this) {
            new UserDataModle().uploadHeartData(event.getDataPayload(), new DataCallback<OKRep>() {
                @Override
                public void onSuccess(OKRep okRep) {

                    StringBuilder heartUploadLog = new StringBuilder("");
                    for (HeartItemPayload itemPayload : event.getDataPayload().getPoints()) {
                        if (itemPayload != null) {
                            heartUploadLog.append(itemPayload.toString() + ";");
                        }
                    }
                    LogCollection.recordBLE("update heart data " + event.getDataPayload().toString() + "\n" + heartUploadLog.toString());
                    BleAction.saveHeartTimeStamp(event.getFinalSecond());
                    super.onSuccess(okRep);
                    EventBus.getDefault().post(new UpdateHeartDataEvent());
                }
            });
        }
    }

    public synchronized void dealWristBrandData(List<StepsDataRequestProto.StepsDataRequest.SummaryItem> summaryItems,
                                                List<UserDataReq> datas, List<SleepDataReq> sleepDatas, long finalMinut) {
        // The sync time is recorded first, even when the batch turns out to be empty.
        BleAction.saveLastSyncTime();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);

        final String toayStart = Common.get_Ten_HHmm_String(calendar.getTimeInMillis());

        //上次同步到的分钟时间点，没有则取今天零点
        String lastSyncMinuteStr = PreferenceAction.getPreference().getString("last_sync_min");
        // Unlike uploadBleData, this path persists today's start as "last_sync_min" when none is
        // stored, so later runs share a fixed lower bound.
        if (TextUtils.isEmpty(lastSyncMinuteStr)) {
            calendar.setTime(new Date());
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            lastSyncMinuteStr = Common.get_Ten_HHmm_String(calendar.getTimeInMillis());
            PreferenceAction.getPreference().save("last_sync_min", lastSyncMinuteStr);
            LogCollection.recordBLE("last_sync_time_mira changed " + lastSyncMinuteStr);
        }

        final long lastSyncMin = Long.parseLong(lastSyncMinuteStr);

        // Step data counts as empty when the list is missing or empty or finalMinut is 0; only
        // when the sleep data is empty too does it report 0 steps and success without uploading
        // anything.
        if ((datas == null || datas.size() == 0 || finalMinut == 0)
                && (sleepDatas == null || sleepDatas.size() == 0)) {
            LogCollection.recordBLE("step datas and sleep datas is empty:" + datas + ",sleepDatas:" + sleepDatas);
            BleTotalStepEvent event = new BleTotalStepEvent();
            event.setStep(0);
            CEventBus.getDefault().post(event);

            isSyncing = false;
            sendUploadSuccess();
            return;
        }

        // The point filtering runs on a new thread, while onNext and the upload it starts run on
        // the main thread.
        Observable.create(new Observable.OnSubscribe<UserDataReq>() {

            @Override
            public void call(Subscriber<? super UserDataReq> subscriber) {

                int stepTodayTotal = 0;
                int total = 0;
                List<PointsBean> allPointList = new ArrayList<PointsBean>();
                for (UserDataReq req : datas) {
                    if (req.getPoints() != null) {
                        allPointList.addAll(req.getPoints());
                    }
                }
                final long todayLongTime = Long.parseLong(toayStart);

                // The JSON dump of all points only feeds the logs and runs on its own thread, so
                // it does not delay the filtering.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            String string = BaseModel.mMapper.writeValueAsString(allPointList);
                            StringBuffer stringBuffer = new StringBuffer();
                            stringBuffer.append("ble ").append("\n\r");
                            stringBuffer.append("todayTime: ").append(todayLongTime).append("\n\r");
                            stringBuffer.append("lastTime:  ").append(lastSyncMin).append("\n\r");
                            stringBuffer.append(string);
                            LogUtil.i("ble_data_time", stringBuffer.toString());
                            LogCollection.recordBLE(stringBuffer.toString());
                        } catch (JsonProcessingException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();


                SimpleDateFormat yyyyMMddHHmmSdf = new SimpleDateFormat("yyyyMMddHHmm");
                long now = System.currentTimeMillis();
                // 24 * 60 * 60 * 7 * 1000 = 604,800,000 ms, seven days, which still fits an int;
                // both bounds are formatted as yyyyMMddHHmm and parsed to longs to compare
                // numerically with each point's minute.
                long sevenDaysAgo = now - 24 * 60 * 60 * 7 * 1000;

                long nowL = Long.parseLong(yyyyMMddHHmmSdf.format(new Date(now)));
                long sevenDaysAgoL = Long.parseLong(yyyyMMddHHmmSdf.format(new Date(sevenDaysAgo)));

                List<StepsDataRequestProto.StepsDataRequest.StepItem> pointsBeanList = new ArrayList<StepsDataRequestProto.StepsDataRequest.StepItem>();

                // A point inside the seven-day window adds to today's total when its minute is at
                // or after today's start, and is uploaded only when at or after lastSyncMin; null
                // points and points outside the window are dropped. Example: with lastSyncMin
                // before today's start, a point from the previous evening is uploaded but not
                // counted for today.
                for (PointsBean pointsBean : allPointList) {
                    if (pointsBean == null) {
                        continue;
                    }
                    if (pointsBean.getMinute() > nowL || pointsBean.getMinute() < sevenDaysAgoL) {
                        continue;
                    }

                    //统计今天步数
                    if (pointsBean.getMinute() >= todayLongTime) {
                        stepTodayTotal += pointsBean.getSteps();
                    }

                    if (pointsBean.getMinute() >= lastSyncMin) {
                        StepsDataRequestProto.StepsDataRequest.StepItem.Builder itemBuilder = StepsDataRequestProto.StepsDataRequest.StepItem.newBuilder();
                        itemBuilder.setSteps(pointsBean.getSteps());
                        // A failing setter is caught, so the item is still built and uploaded with
                        // the fields set so far, the steps at least.
                        try {
                            itemBuilder.setMinute(pointsBean.getMinute());
                            itemBuilder.setHeart(pointsBean.getHeart());
                            itemBuilder.setDistance(pointsBean.getDistance());
                            itemBuilder.setCalories(pointsBean.getCalorie());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        total += pointsBean.getSteps();
                        pointsBeanList.add(itemBuilder.build());
                    }

                }

                // Today's total is posted before the upload decision, so it goes out even when
                // nothing new is uploaded.
                BleTotalStepEvent event = new BleTotalStepEvent();
                event.setStep(stepTodayTotal);
                CEventBus.getDefault().post(event);

                // With no new steps to upload, nothing is emitted. isSyncing is cleared and success
                // is reported here, because the observer's onNext never runs; sleep data goes up
                // through onSleepDataUpdate.
                if (total > 0) {
                    UserDataReq userDataReq = new UserDataReq();
                    userDataReq.setSource(1);
                    userDataReq.setDay(Common.get_YYMMDD_W_String(System.currentTimeMillis()));
                    userDataReq.setTotal_steps(total);
                    userDataReq.setPointsV2(pointsBeanList);
                    subscriber.onNext(userDataReq);
                } else {
                    isSyncing = false;
                    sendUploadSuccess();
                    if (sleepDatas != null && sleepDatas.size() > 0) {
                        CEventBus.getDefault().post(new BleSleepDataEvent(sleepDatas));
                    }
                }


                float today_distance = 0f;
                if (stepTodayTotal > 0) {
                    // Example: 2700 steps give 2700 * 50 * 33 = 4,455,000, divided by 2700 gives
                    // 1650, then by 1000 gives 1.65, which the half-up rounding keeps at two
                    // decimals.
                    today_distance = stepTodayTotal * 50 * 33 / (float) 2700 / 1000;
                    if (today_distance != 0) {
                        //小数点处理
                        BigDecimal b = new BigDecimal(today_distance);
                        b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
                        today_distance = b.floatValue();
                    }
                }

                // Today's steps and the derived distance are cached under ble_step and ble_dis.
                SPaction.getInstance().save("ble_step", stepTodayTotal);
                SPaction.getInstance().save("ble_dis", today_distance);

                LogUtil.i("BLEService", "prepare sync datas，today total:" + stepTodayTotal + ",uploadTotal:" + total);
                LogCollection.recordBLE("prepare sync datas，today total:" + stepTodayTotal + ",uploadTotal:" + total);

            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserDataReq>() {
                    @Override
                    public void onCompleted() {
                        isSyncing = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isSyncing = false;
                        Intent intent = new Intent("data_sync_action");
                        intent.putExtra("isSuccess", false);
                        intent.putExtra("detail", "数据解析失败");
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onNext(final UserDataReq userDataReq) {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    String string = BaseModel.mMapper.writeValueAsString(userDataReq);
                                    LogCollection.recordBLE("ble: " + string);
                                } catch (JsonProcessingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                        // Built with time interval 5 and the data_source preference, 0 when unset;
                        // summary items are added only when the band sent them.
                        StepsDataRequestProto.StepsDataRequest.Builder builder = StepsDataRequestProto.StepsDataRequest.newBuilder();
                        builder.setDataSource(PreferenceAction.getPreference().getInt("data_source", 0))
                                .setTimeInterval(5)
                                .setUserID(UserAction.getInstance().getUserId())
                                .addAllItems(userDataReq.getPointsV2());

                        if (summaryItems != null) {
                            builder.addAllSummaryData(summaryItems);//增加汇总步数据支持
                        }

                        ElmetraApp.isNetWorkConnected = NetWorkUtils.isNetworkConnected(ElmetraApp.getContext());
                        new UserDataModle().uploadUserDataV2(builder.build(), new DataCallback<OKRep>() {
                            @Override
                            public void onSuccess(OKRep okRep) {
                                super.onSuccess(okRep);
                                isSyncing = false;
                                PreferenceAction.getPreference().save("last_sync_TIME", System.currentTimeMillis());
                                // last_sync_min moves to finalMinut only after the server accepts
                                // the steps, so a failed upload is retried from the old minute
                                // next time.
                                PreferenceAction.getPreference().save("last_sync_min", finalMinut + "");
                                LogUtil.i("last_sync_time_mira", "changed " + finalMinut);
                                LogCollection.recordBLE("user data upload success " + finalMinut + " " +
                                        "" + " " + userDataReq.toString());
                                // Without sleep data the success broadcast carries
                                // skip_sync_sleep_data; otherwise the band is told the sport
                                // upload succeeded and the sleep queue starts.
                                if (sleepDatas == null || sleepDatas.size() == 0) {
                                    LogCollection.recordBLE("sleep data is empty:" + sleepDatas);
                                    Intent intent = new Intent("data_sync_action");
                                    intent.putExtra("isSuccess", true);
                                    intent.putExtra("skip_sync_sleep_data", true);
                                    intent.putExtra("detail", "上传成功");
                                    sendBroadcast(intent);
                                } else {
                                    BleAction.getBandVersion().fetchUtil(ElmetraApp.getContext()).uploadSportDataSuccess();
                                    prepareUploadSleepDatas(sleepDatas);
                                }
                            }

                            @Override
                            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                                isSyncing = false;
                                LogCollection.recordBLE("step data upload failed:" + error);
                                LogUtil.i("BLEService", "step data upload failed:" + error);
                                Intent intent = new Intent("data_sync_action");
                                intent.putExtra("isSuccess", false);
                                intent.putExtra("detail", "上传失败");
                                sendBroadcast(intent);
                            }
                        });
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSleepDataUpdate(BleSleepDataEvent sleepDataEvent) {
        // A null event or list is ignored; an empty list still runs startUploadSleepDatas, which
        // then finishes at once unless earlier requests are still queued.
        if (sleepDataEvent == null || sleepDataEvent.getSleepDatas() == null) return;

        prepareUploadSleepDatas(sleepDataEvent.getSleepDatas());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopSyncData(StopSyncDataEvent event) {
        Intent intent = new Intent("data_sync_action");
        intent.putExtra("isSuccess", event.isSuccess());
        intent.putExtra("detail", event.getDetail());
        sendBroadcast(intent);
    }

    /**
     * Sleep requests waiting for upload, sent one at a time in FIFO order.
     */
    private Queue<SleepDataReq> sleepDataReqQueue = new LinkedList<>();

    private void prepareUploadSleepDatas(List<SleepDataReq> sleepDatas) {
        LogCollection.recordBLE("prepare upload sleep data");
        // Requests left over from a stopped run stay in the queue and go out ahead of the new
        // ones.
        sleepDataReqQueue.addAll(sleepDatas);
        startUploadSleepDatas();
    }

    private void startUploadSleepDatas() {
        // Each success polls the next request, so uploads go strictly one after another; an empty
        // queue ends the run by reporting sleep upload success and storing timeStamp.
        final SleepDataReq req = sleepDataReqQueue.poll();
        if (req == null) {
            BleAction.getBandVersion().fetchUtil(ElmetraApp.getContext()).uploadSleepDataSuccess();

            //记录睡眠数据的时间点
            if (timeStamp > 0) {
                PreferenceAction.getPreference().save("last_sync_sleep_min", timeStamp);
            }
            return;
        }

        List<SleepDataPointBean> list = req.getPoints();
        if (list != null && !list.isEmpty()) {
            // Remembers the timestamp of this request's last point before sending it.
            SleepDataPointBean bean = list.get(list.size() - 1);
            if (bean != null) {
                timeStamp = bean.getTimestamp();
            }
        }

        new UserDataModle().uploadSleepData(req, new DataCallback<OKRep>() {
            @Override
            public void onSuccess(OKRep okRep) {
                super.onSuccess(okRep);
                // A reply that is not ok, or a failure, stops the chain but still calls
                // uploadSleepDataSuccess; the remaining requests stay queued and
                // last_sync_sleep_min is not updated.
                if (okRep.isOk()) {
                    startUploadSleepDatas();
                } else {
                    BleAction.getBandVersion().fetchUtil(ElmetraApp.getContext()).uploadSleepDataSuccess();
                }
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                LogCollection.recordBLE("sleep data upload failed:" + error);
                BleAction.getBandVersion().fetchUtil(ElmetraApp.getContext()).uploadSleepDataSuccess();
            }
        });
    }

    private void sendUploadSuccess() {
        LogCollection.recordBLE("sync success");
        Intent intent = new Intent("data_sync_action");
        intent.putExtra("isSuccess", true);
        intent.putExtra("detail", "上传成功");
        sendBroadcast(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showNotifiaction(BleTotalStepEvent event) {
        // Ongoing and not auto-cancelled; rebuilt with the new step count on every
        // BleTotalStepEvent.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.icon_small)
                        .setOngoing(true)
                        .setAutoCancel(false)
                        .setContentTitle("今日步数")
                        .setContentText(event.getStep() + "步");

        Intent pedometerIntent = new Intent(this, LoginActivity.class);
        pedometerIntent.putExtra("appStartFromStepNotify", true);
        pedometerIntent.setAction(Intent.ACTION_MAIN);
        pedometerIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        Notification notification = mBuilder.build();
        notification.contentIntent = PendingIntent.getActivity(this, 0, pedometerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // startForeground with the same id replaces the existing notification rather than adding
        // another, and keeps the service in the foreground.
        startForeground(12314121, notification);
        CLog.d("gsensor", "notification open");
        // Each step update also retries binding the listener while it is not connected.
        if (!isListenerConnected) {
            connectNotificationListener();
        }
    }

    /**
     * 拒绝接电话
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void rejectCall(BleRejectCallEvent event) {
        try {
            LogUtil.i("BLEService", "rejectCall " + this);
            // Any failure (e.g. no permission to end calls) is only logged, and the call keeps
            // ringing.
            TelecomManager telecom = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
            telecom.endCall();

        } catch (Exception e) {
            LogUtil.w("BLEService", "rejectCall", e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        initNotificationListen();
        // START_STICKY asks the system to recreate the service after it is killed; each start
        // schedules a fresh listener retry.
        return Service.START_STICKY;
    }

    private String getConnectingMac() {
        // All four accessors default to "", which callers treat as no MAC or no name stored.
        return PreferenceAction.getPreference().getString(connecting_mac_key, "");
    }

    private void saveConnectingMac(String connecting_mac) {
        PreferenceAction.getPreference().save(connecting_mac_key, connecting_mac);
    }

    private String getBleMac() {
        return PreferenceAction.getPreference().getString(ble_mac_key, "");
    }

    private void saveBleMac(String ble_mac) {
        PreferenceAction.getPreference().save(ble_mac_key, ble_mac);
    }

    private String getBleName() {
        return PreferenceAction.getPreference().getString(ble_name_key, "");
    }

    private void saveBleName(String ble_name) {
        // An empty name never overwrites a stored one.
        if (!TextUtils.isEmpty(ble_name)) {
            PreferenceAction.getPreference().save(ble_name_key, ble_name);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadWristbandSetting(WristbandSetting setting) {
        // Settings state becomes 2 when offline, 1 when the server call fails and 3 once it
        // succeeds; onNetworkChanged stops early on 3.
        if (NetWorkUtils.isNetworkConnected(this)) {
            BLEModel model = new BLEModel();
            model.updateWristbandSetting(setting, new DataCallback<OKRep>() {
                @Override
                public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                    BleConfigAction.setWristbandSettingState(1);
                }

                @Override
                public void onSuccess(OKRep okRep) {
                    BleConfigAction.setWristbandSettingState(3);
                }
            });
        } else {
            BleConfigAction.setWristbandSettingState(2);
        }

    }

    //监听网络连接
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(final NetEvent event) {
        // Runs only on a connect event with a bound band whose settings state is not 3, fetching
        // the server copy by model and band name.
        if (!event.isConnect() || TextUtils.isEmpty(BleAction.getBleMac())) {
            return;
        }
        if (BleConfigAction.getWristbandSettingState() == 3) {
            return;
        }
        final String model = BleAction.getBandVersion().getModel();
        final String sn = BleAction.getBleName();

        new BLEModel().getWristbandSetting(model, sn, new DataCallback<WristbandSettingDetail>() {
            @Override
            public void onSuccess(WristbandSettingDetail setting) {
                syncWristbandSetting(new WristbandSetting(
                        model,
                        setting,
                        sn
                ));
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                BleConfigAction.setWristbandSettingState(1);
            }
        });
    }

    /**
     * Local settings win: the server copy is adopted only when the local one is not available;
     * otherwise local is uploaded whenever the server copy is unavailable or differs, and nothing
     * happens when both match.
     */
    private void syncWristbandSetting(WristbandSetting setting) {
        WristbandSetting local = BleConfigAction.getWristbandSetting();
        if (!BleConfigAction.isSettingAvailable(local)) {
            BleConfigAction.saveWristbandSetting(setting);
            BleConfigAction.setWristbandSettingState(3);
        } else if (!BleConfigAction.isSettingAvailable(setting)) {
            uploadWristbandSetting(local);
        } else if (!local.equal(setting)) {
            uploadWristbandSetting(local);
        }
    }

    /**
     * Looked up anew on each call from the current band version, so a version change takes effect
     * with the next command.
     */
    private IWristbandUtil fetchWristbandUtil() {
        return BleAction.getBandVersion().fetchUtil(ElmetraApp.getContext());
    }

}
