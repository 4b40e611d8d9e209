/*
 * Drives one wristband through the IWristbandUtil interface using a lazily created singleton, and
 * reports nearly every result as an event through BleAction.onNewEvent. connect gives Bong a
 * callback that runs once the link is up: it fetches the BleManager and BongManager, registers the
 * user with BongSdk and sends the UID, and on an accepted UID runs connectSuccess, which marks the
 * state connected and posts the connected event three seconds later. Most commands go to the
 * BongManager only when it exists and BleAction's status is connected; a few check only the
 * manager. Syncing runs getStepDatas, uploadData and syncWristbandData, which calls syncSportData,
 * syncSleepData and syncHeartData in that order, merging curve and heart records per minute and
 * grouping by local day. The shared state is the two manager fields, the pending notification that
 * sendNotify caches while disconnected and connectSuccess replays, and a static flag that lets
 * only one sleep sync run at a time.
 */
package com.elmetra.clubx.wristband.bong;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import cn.dalrerel.sdk.BongSdk;
import cn.dalrerel.sdk.common.Constant;
import cn.dalrerel.sdk.db.DBCurve;
import cn.dalrerel.sdk.db.DBHeart;
import cn.dalrerel.sdk.model.BongBlock;
import cn.dalrerel.sdk.model.Gender;
import cn.dalrerel.sdk.model.Sum;

import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.BLEDeviceInfoBean;
import com.elmetra.clubx.base.entity.BLESleepTimeBean;
import com.elmetra.clubx.base.entity.HeartItemPayload;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.req.PointsBean;
import com.elmetra.clubx.base.req.SleepDataPointBean;
import com.elmetra.clubx.base.req.SleepDataReq;
import com.elmetra.clubx.base.req.StepsDataRequestProto.StepsDataRequest.SummaryItem;
import com.elmetra.clubx.base.req.UploadHeartDataPayload;
import com.elmetra.clubx.base.req.UserDataReq;
import com.elmetra.clubx.base.util.log.LogCollection;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.wristband.BleAction;
import com.elmetra.clubx.wristband.BleSummaryData;
import com.elmetra.clubx.wristband.DeviceState;
import com.elmetra.clubx.wristband.IWristbandUtil;
import com.elmetra.clubx.wristband.SetMachineCodeResultCode;
import com.elmetra.clubx.wristband.WristbandVersion;
import com.elmetra.clubx.wristband.event.AlarmClockEvent;
import com.elmetra.clubx.wristband.event.BleBatteryInfoEvent;
import com.elmetra.clubx.wristband.event.BleRejectCallEvent;
import com.elmetra.clubx.wristband.event.BleSleepDataEvent;
import com.elmetra.clubx.wristband.event.BleStateEvent;
import com.elmetra.clubx.wristband.event.BleSyncRepEvent;
import com.elmetra.clubx.wristband.event.BongOperationEvent;
import com.elmetra.clubx.wristband.event.MultiAlarmClockEvent;
import com.elmetra.clubx.wristband.event.On0X1EEvent;
import com.elmetra.clubx.wristband.event.StepDataRepEvent;
import com.elmetra.clubx.wristband.event.StopSyncDataEvent;
import com.elmetra.clubx.wristband.event.SyncHeartDataEvent;
import com.dalrerel.ble.BLEInitCallback;
import com.dalrerel.ble.BleManager;
import com.dalrerel.ble.scan.BleDevice;
import com.dalrerel.ble.scan.BleScanCallback;
import com.dalrerel.sdk.Bong;
import com.dalrerel.sdk.BongManager;
import com.dalrerel.sdk.ResultCallback;
import com.dalrerel.sdk.command.BatteryCallback;
import com.dalrerel.sdk.command.OneResultCallback;
import com.dalrerel.sdk.command.VersionCallback;
import com.dalrerel.sdk.util.AlarmSettings;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import rx.Completable;
import rx.functions.Action0;

public class BongUtil implements IWristbandUtil {
    /**
     * Static, yet assigned through this in the constructor; every app.get() call in this class
     * assumes the Application is still reachable.
     */
    private static WeakReference<Application> app;
    /**
     * Set once by getInstance and never cleared, so one BongUtil and one Bong object serve the
     * whole process.
     */
    private static BongUtil instance;


    private static String TAG = "bong";
    private Bong bong;
    private BleManager bleManager;

    private BongManager bongManager;

    /**
     * Sport-type codes read from BongBlock.getSportType() in syncSleepData; blocks with any other
     * code are not treated as sleep.
     */
    private final int nobo_LIGHT_SLEEP = 2;
    private final int nobo_DEEP_SLEEP = 3;


    /**
     * Handed to bong.filter in the constructor before any scan or connect call is made.
     */
    private final String[] DEVICE_FILTER = new String[]{"Elmetra"};
    // 浅睡
    private final int LIGHT_SLEEP = 1;
    // 深睡
    private final int DEEP_SLEEP = 100;
    /**
     * Pending notification: -1 means none. sendNotify fills these three fields while disconnected,
     * connectSuccess resends them when the type is not -1 and the title is non-empty, and a sent
     * or cancelled notification resets the type to -1.
     */
    private int cacheMsgType = -1;
    private String cacheMsgTitle;
    private String cacheMsgContent;
    /**
     * Turns a timestamp into its local-time day key ("yyyy-MM-dd"), which groups sport and sleep
     * points per day.
     */
    private SimpleDateFormat daySdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Sorts DBCurve records by ascending getTime(). A null record counts as larger than any
     * record, so nulls end up at the tail, and equal times compare as 0, so the stable sort keeps
     * their input order.
     */
    Comparator<DBCurve> curveComparator = new Comparator<DBCurve>() {
        @Override
        public int compare(DBCurve lhs, DBCurve rhs) {
            int ret = 0;
            if (lhs == rhs)
                ret = 0;
            else if (lhs == null)
                ret = 1;
            else if (rhs == null)
                ret = -1;
            else if (lhs.getTime() < rhs.getTime())
                ret = -1;
            else if (lhs.getTime() > rhs.getTime())
                ret = 1;
            return ret;
        }
    };
    /**
     * Same ordering as curveComparator, applied to DBHeart.getTimestamp(): ascending, with null
     * entries moved to the end.
     */
    Comparator<DBHeart> heartComparator = new Comparator<DBHeart>() {
        @Override
        public int compare(DBHeart lhs, DBHeart rhs) {
            int ret = 0;
            if (lhs == rhs)
                ret = 0;
            else if (lhs == null)
                ret = 1;
            else if (rhs == null)
                ret = -1;
            else if (lhs.getTimestamp() < rhs.getTimestamp())
                ret = -1;
            else if (lhs.getTimestamp() > rhs.getTimestamp())
                ret = 1;
            return ret;
        }
    };

    /**
     * Shared by the calls that carry no operation label (their events have a null type); a
     * labelled call gets its own callback (new MyCallback().attachLog(op)), so its event names it.
     */
    private MyCallback defaultCallback = new MyCallback();

    /**
     * Private, so getInstance is the only way in; the Bong object is built with the device filter
     * before it is used anywhere else.
     */
    private BongUtil(Application application) {
        this.app = new WeakReference<Application>(application);
        this.bong = new Bong(application);
        bong.filter(DEVICE_FILTER);
    }

    /**
     * Double-checked creation under the class lock. Only the first call's Application is kept;
     * later calls return the existing instance and ignore their argument.
     */
    public static BongUtil getInstance(Application application) {
        if (instance == null) {
            synchronized (BongUtil.class) {
                if (instance == null) {
                    instance = new BongUtil(application);
                }
            }
        }
        return instance;
    }

    /**
     * Publishes a BleStateEvent only when the state actually changes. For example, a second
     * CONNECTING call while already CONNECTING publishes nothing, while a null status is always
     * stored and published.
     */
    private void onStateChaned(DeviceState status) {
        if (status == null || !status.equals(BleAction.getStatus())) {
            BleAction.setStatus(status);
            BleAction.onNewEvent(new BleStateEvent(status));
        }
    }

    /**
     * Publishes CONNECTING at once; everything after that depends on the init callback that
     * bong.connect later invokes.
     */
    @Override
    public void connect(final String mac, final boolean clearDevice) {
        this.onStateChaned(DeviceState.STATE_DEVICE_CONNECTING);
        BLEInitCallback callback = new BLEInitCallback() {
            @Override
            public void onSuccess() {
                // The managers exist only from this point on, which is why the other methods guard
                // on bongManager or bleManager being non-null.
                bleManager = bong.getBleManager();
                bongManager = bong.fetchBongManager();

                // The current user must be available here. Its height, weight, gender and id are
                // passed to BongSdk, where only "f" maps to FEMALE and any other value to MALE.
                User user = UserAction.getInstance().getCurrentUserInfo();
                BongSdk.setUser(user.getHeight(), user.getWeight(), ("f".equals(user.getGender()) ? Gender.FEMALE : Gender.MALE), user.getId());
                BongSdk.initSdk(app.get());
                Log.d(TAG, "sendUidToDevice() called with " + user.getId().getBytes().toString());
                // The device's answer decides the outcome. 0 finishes the connection with the
                // caller's clearDevice flag, 2 finishes it as a fresh bind that wipes data, and 1
                // leaves the link up without finishing. 3 or any other value disconnects and posts
                // a cancelled machine-code event.
                bongManager.sendUidToDevice(new OneResultCallback<Integer>() {
                    @Override
                    public void onResultValue(Integer integer) {
                        Log.i(TAG, "send_uid_device:value:" + integer);
                        if (integer == 0) {
                            connectSuccess(mac, clearDevice);
                        } else if (integer == 1) {
                        } else if (integer == 2) {
                            connectSuccess(mac, true);
                        } else if (integer == 3) {
                            disconnect();
                            BleAction.onNewEvent(new On0X1EEvent(SetMachineCodeResultCode.SetMachineCodeResultCodeCancel));
                        } else {
                            disconnect();
                            BleAction.onNewEvent(new On0X1EEvent(SetMachineCodeResultCode.SetMachineCodeResultCodeCancel));
                        }
                    }

                    @Override
                    public void finished() {
                        Log.d(TAG, "finished() called with ");
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A UID send failure tears the link down, and disconnect() publishes
                        // DISCONNECTED.
                        disconnect();
                        Log.d(TAG, "connect error onError() called with t = [" + t + "]");
                    }
                });
            }

            @Override
            public boolean onFailure(int i) {
                // Sets and publishes DISCONNECTED directly, bypassing the change check in
                // onStateChaned, so the event fires even when the status is already disconnected.
                BleAction.setStatus(DeviceState.STATE_DEVICE_DISCONNECTED);
                BleAction.onNewEvent(new BleStateEvent(DeviceState.STATE_DEVICE_DISCONNECTED));
                return false;
            }
        };
        LogCollection.recordBLEAndLog("bongUtil start connect " + this);
        bong.connect(mac, callback);
    }

    /**
     * Like the other setting commands, this is dropped silently unless connected; its outcome
     * arrives as a BongOperationEvent labelled DO_NOT_DISTURB.
     */
    @Override
    public void setNoDisturbTime(boolean enable, int startHour, int startMin, int endHour, int endMin) {

        if (bongManager != null && DeviceState.STATE_DEVICE_CONNECTED.equals(BleAction.getStatus())) {
            LogUtil.e(TAG, "设置免打扰 " + startHour + " " + startMin + " " + endHour + " " + endMin);
            this.bongManager.setNotDisturb(enable, startHour, startMin, endHour, endMin, new MyCallback().attachLog(BongOperation.DO_NOT_DISTURB));
        }
    }

    /**
     * Finishes a connection after the UID step. The receiver is registered first and the status is
     * set to CONNECTED before the delayed event, so setting commands issued during the 3000 ms
     * wait already pass their connected checks. isNewMac compares the MAC that BleAction has
     * stored with the one just connected.
     */
    private void connectSuccess(String mac, boolean isBind) {
        this.initPhoneCallListener();
        int delay = 3000;
        boolean isNewMac = false;
        if (!TextUtils.equals(BleAction.getBleMac(), mac)) {
            isNewMac = true;
        }
        BleAction.setStatus(DeviceState.STATE_DEVICE_CONNECTED);
        BleAction.saveBandVersion(WristbandVersion.FORTH);
        BleAction.saveBleName(bleManager.readDeviceName());
        /*
         * 设置手环端自动测量心率
         */
        this.bongManager.setAutoMeasureHeart(true, 10, this.defaultCallback);

        final BleStateEvent bse = new BleStateEvent(DeviceState.STATE_DEVICE_CONNECTED);
        // A bind wipes both the local SDK database and the band, then restores screen-content and
        // message-notify settings. A plain reconnect wipes only the local database, and only when
        // the MAC differs from the stored one.
        if (isBind) {
            // 初始绑定，清除本地数据库和手环数据
            BongSdk.clearDatabase();
            this.bongManager.clearDeviceData(new MyCallback().attachLog(BongOperation.CLEAR_DEVICE));
            // 将亮屏编号设置为默认值
            this.bongManager.setBong4ScreenContent(true, true, false, new MyCallback().attachLog(BongOperation.SCREEN_CONTENT));
            // 打开消息推送
            this.bongManager.setMessageNotifyEnable(true, true, true, true, new MyCallback().attachLog(BongOperation.MESSAGE_NOTIFY));

        } else {
            if (isNewMac) {
                // 清除本地数据
                BongSdk.clearDatabase();
            }
            // Resends the notification cached while disconnected. The status is already CONNECTED,
            // so sendNotify sends it and resets cacheMsgType, and the connected event is tagged
            // with op_code so receivers can tell a replay happened.
            if (cacheMsgType != -1 && !TextUtils.isEmpty(cacheMsgTitle)) {
                sendNotify(cacheMsgType, cacheMsgTitle, cacheMsgContent);
                bse.op_code = 98631099;
            }
        }
        BleAction.resetWristband();
        // Posts the connected event 3000 ms later. The subscription is not kept, so the delayed
        // post cannot be cancelled if the link drops in between.
        Completable.complete().delay(delay, TimeUnit.MILLISECONDS)
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        LogUtil.i(TAG, "post 连接成功");
                        BleAction.onNewEvent(bse);
                    }
                })
                .subscribe();
    }

    /**
     * Does nothing; syncSleepData reads its sleep window from BleAction.getBLESleepTime() instead.
     */
    @Override
    public void setSleepTime(int noonStartHour, int noonStartMinute, int noonEndHour, int noonEndMinute, int nightStartHour, int nightStartMinute, int nightEndHour, int nightEndMinute) {

    }

    /**
     * start and end use the "yyyyMMddHHmm" pattern in local time and become epoch seconds. A
     * missing manager or an unparsable string ends with a failed StopSyncDataEvent, and a manager
     * that is not connected only triggers autoConnect, with nothing synced on this call.
     */
    @Override
    public void getStepDatas(String start, String end, Queue<Integer> days) {
        LogUtil.i(TAG, "syncData " + start + "," + end + "," + days);

        if (bongManager != null) {
            final long startTimeSeconds;
            final long endTimeSeconds;
            if (bong.isConnected()) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                try {
                    startTimeSeconds = sdf.parse(start).getTime() / 1000;
                    endTimeSeconds = sdf.parse(end).getTime() / 1000;
                } catch (ParseException e) {
                    BleAction.onNewEvent(new StopSyncDataEvent("上传失败", false));
                    LogUtil.e(TAG, e.toString());
                    return;
                }
                LogUtil.i(TAG, "sync start " + start + " " + startTimeSeconds);
                uploadData(startTimeSeconds, endTimeSeconds);
            } else {
                BleAction.autoConnect();
            }
        } else {
            BleAction.onNewEvent(new StopSyncDataEvent("上传失败", false));
        }

    }

    /**
     * Reads the summary first, then asks the band to sync from startTimeSeconds. When that sync
     * finishes, local records are fetched for the whole start to end range; an error at either
     * stage posts a failed StopSyncDataEvent.
     */
    private void uploadData(final long startTimeSeconds, final long endTimeSeconds) {
        this.bongManager.readSummary(new OneResultCallback<Sum>() {
            @Override
            public void onResultValue(final Sum sum) {
                bongManager.sync(startTimeSeconds, new ResultCallback() {
                    @Override
                    public void finished() {
                        syncWristbandData(startTimeSeconds, endTimeSeconds, sum);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        BleAction.onNewEvent(new StopSyncDataEvent("上传失败", false));
                    }
                });
                // Runs as soon as the sync has been started, not after it ends, so the summary
                // event comes before the step data event.
                LogUtil.w(TAG, "readSummary " + sum.toString());
                syncSummary(sum.getStep(), sum.getDistance(), sum.getCalories());
            }

            @Override
            public void finished() {
            }

            @Override
            public void onError(Throwable throwable) {
                BleAction.onNewEvent(new StopSyncDataEvent("上传失败", false));
            }
        });
    }

    /**
     * Sends the phone's time to the band; its result arrives as a SYNC_BONG_TIME operation event.
     */
    @Override
    public void writeCurrentTime() {
        if (bongManager != null && DeviceState.STATE_DEVICE_CONNECTED.equals(BleAction.getStatus())) {
            this.bongManager.syncBongTime(new MyCallback().attachLog(BongOperation.SYNC_BONG_TIME));
        }
    }

    /**
     * Checks only that the manager exists, not the connection state, and reports through the
     * unlabelled default callback.
     */
    @Override
    public void cleanData() {
        if (bongManager != null) {
            this.bongManager.clearDeviceData(this.defaultCallback);
        }
    }

    @Override
    public void getCurrentSportInfo() {

    }

    /**
     * Always clears the syncing flag, forces DISCONNECTED and publishes it, even when the band is
     * already disconnected; the connect path's error branches and the broadcast receiver rely on
     * this.
     */
    @Override
    public void disconnect() {
        LogUtil.i(TAG, "执行了disconnect()");
        LogCollection.recordBLE("disconnect begin, setDataSyncing false");
        BleAction.setDataSyncing(false);
        BleAction.setStatus(DeviceState.STATE_DEVICE_DISCONNECTED);
        this.bong.disconnect();
        BleAction.onNewEvent(new BleStateEvent(DeviceState.STATE_DEVICE_DISCONNECTED));
    }

    /**
     * days[0] to days[6] map to the band's day1 to day7, and an array with fewer than seven
     * entries sends nothing. The time is sent as minutes since midnight, for example 7:30 gives
     * 7*60+30 = 450, with lazy mode and early reminder both 0.
     */
    @Override
    public void setAlarmClock(int index, boolean enable, int hour, int min, boolean[] days) {
        if (bongManager != null && DeviceState.STATE_DEVICE_CONNECTED.equals(BleAction.getStatus())) {
            if (days != null && days.length >= 7) {
                AlarmSettings alarmSettings = new AlarmSettings();
                alarmSettings.setDay1On(days[0]);
                alarmSettings.setDay2On(days[1]);
                alarmSettings.setDay3On(days[2]);
                alarmSettings.setDay4On(days[3]);
                alarmSettings.setDay5On(days[4]);
                alarmSettings.setDay6On(days[5]);
                alarmSettings.setDay7On(days[6]);
                alarmSettings.setOn(enable);
                alarmSettings.setIndex(index);
                alarmSettings.setLazyMode(0);
                alarmSettings.setRemindBefore(0);
                int time = (int) (TimeUnit.HOURS.toMinutes(hour) + min);
                alarmSettings.setTime(time);
                List<AlarmSettings> list = new ArrayList<>();
                list.add(alarmSettings);
                LogUtil.i(TAG, "setAlarmClock start");
                this.bongManager.setAlarms(list, new MyCallback().attachLog(BongOperation.ALARM_CLOCK));
            }
        }
    }

    /**
     * Sends every alarm in one setAlarms call without checking the connection state. Each
     * getDaysEnable() array must hold at least seven entries, and an empty event list sends an
     * empty alarm list.
     */
    @Override
    public void setMultiAlarmClock(MultiAlarmClockEvent event) {
        if (bongManager != null && event != null && event.getEvents() != null) {
            List<AlarmSettings> list = new ArrayList<>();
            for (AlarmClockEvent alarm : event.getEvents()) {
                AlarmSettings alarmSettings = new AlarmSettings();
                alarmSettings.setDay1On(alarm.getDaysEnable()[0]);
                alarmSettings.setDay2On(alarm.getDaysEnable()[1]);
                alarmSettings.setDay3On(alarm.getDaysEnable()[2]);
                alarmSettings.setDay4On(alarm.getDaysEnable()[3]);
                alarmSettings.setDay5On(alarm.getDaysEnable()[4]);
                alarmSettings.setDay6On(alarm.getDaysEnable()[5]);
                alarmSettings.setDay7On(alarm.getDaysEnable()[6]);
                alarmSettings.setOn(alarm.isEnable());
                alarmSettings.setIndex(alarm.getNo());
                alarmSettings.setLazyMode(0);
                alarmSettings.setRemindBefore(0);
                int time = (int) (TimeUnit.HOURS.toMinutes(alarm.getHour()) + alarm.getMinute());
                alarmSettings.setTime(time);
                list.add(alarmSettings);
            }
            this.bongManager.setAlarms(list, new MyCallback().attachLog(BongOperation.ALARM_CLOCK));
        }
    }

    @Override
    public void startScan(final WeakReference<Handler> msgHandler) {
        this.bong.startLeScan(app.get().getApplicationContext(), new BleScanCallback() {
                    @Override
                    public void onScanResult(final BleDevice bleDevice) {
                        LogUtil.i("bong", "scan onScanResult " + bleDevice.mac + ", name " + bleDevice.name);
                        Handler h = msgHandler.get();
                        if (h != null) {
                            h.obtainMessage(0, bleDevice).sendToTarget();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        LogUtil.i("bong", "scan onerror " + e);
                    }
                }

        );
    }

    /**
     * The handler argument is not used; the scan is stopped on the Bong object.
     */
    @Override
    public void stopScan(WeakReference<Handler> handler) {
        this.bong.stopLeScan();
    }

    @Override
    public void connectSucccess() {

    }


    /**
     * Requires both managers and a connected status. It posts a type-3 BleSyncRepEvent carrying
     * the numeric firmware version, or -1 when the read fails, and posts nothing when the band
     * returns an empty version.
     */
    @Override
    public void getDeviceInfo() {
        if (bongManager == null || bleManager == null
                || !DeviceState.STATE_DEVICE_CONNECTED.equals(BleAction.getStatus())) {
            return;
        }
        this.bongManager.readVersion(new VersionCallback() {
            @Override
            public void onReadVersion(String s) {
                StringBuffer sb = new StringBuffer();
                String model = bleManager.readDeviceName();
                if (!TextUtils.isEmpty(s)) {
                    sb.append("\r\n固件版本号:" + s);
                    sb.append("\r\n设备型号:" + model);

                    // Normalises the version by stripping dots and re-inserting one dot between
                    // every digit. For example, "1.2.3" gives 123 and "1.2.3", while "1.10" gives
                    // 110 and "1.1.0". A part with a leading zero loses it, so "0.9" becomes 9 and
                    // "9", and a non-numeric string throws inside this callback.
                    int versionF = Integer.parseInt(s.replace(".", ""));
                    char[] versionStr = Integer.toString(versionF).toCharArray();
                    StringBuilder firmVersion = new StringBuilder(versionStr[0] + "");
                    for (int i = 1; i < versionStr.length; i++) {
                        firmVersion.append(".");
                        firmVersion.append(versionStr[i]);
                    }
                    BleAction.setFirmVersion(firmVersion.toString());
                    BLEDeviceInfoBean versionBean = new BLEDeviceInfoBean(versionF, 3);
                    BleSyncRepEvent rep = new BleSyncRepEvent(3);
                    rep.setType3Data(versionBean);
                    BleAction.onNewEvent(rep);
                }
            }

            @Override
            public void finished() {
            }

            @Override
            public void onError(Throwable throwable) {
                BLEDeviceInfoBean versionBean = new BLEDeviceInfoBean(-1, 3);
                BleSyncRepEvent rep = new BleSyncRepEvent(3);
                rep.setType3Data(versionBean);
                BleAction.onNewEvent(rep);
            }
        });
    }

    @Override
    public void startHeader() {

    }

    @Override
    public void stopHeader() {

    }

    /**
     * Hands the band to BongUpdateUtil's singleton, created with the same Application.
     */
    @Override
    public void enterUpdateMode() {
        BongUpdateUtil.getInstance(this.app.get()).enterDfuMode();
    }

    /**
     * Type 0 is an incoming call, 1 an SMS with id 99999+1 = 100000, and any other type an app
     * message with id 99999+type, so type 5 gives 100004. Type -1 sends nothing but still clears
     * the cache. When disconnected, only the latest message is cached, overwriting any earlier
     * one, before autoConnect is requested.
     */
    @Override
    public void sendNotify(int type, String title, String content) {
        if (bongManager != null && DeviceState.STATE_DEVICE_CONNECTED.equals(BleAction.getStatus())) {
            switch (type) {
                case -1:
                    break;
                case 0:
                    this.bongManager.sendAddIncomingCallNotify(title, content, this.defaultCallback);
                    break;
                case 1:
                    LogUtil.w("wlk", "短信监听 " + title + " " + content);
                    this.bongManager.sendAddSms(title, content, 99999 + type, this.defaultCallback);
                    break;
                default:
                    this.bongManager.sendAddAppMsg(title, content, 99999 + type, 1124, this.defaultCallback);
                    break;
            }
            cacheMsgType = -1;
            LogUtil.i(TAG, "sendNotify " + type + " " + title + " " + content);
        } else {
            cacheMsgContent = content;
            cacheMsgTitle = title;
            cacheMsgType = type;
            BleAction.autoConnect();
        }
    }

    /**
     * Clearing the cache first stops connectSuccess from later replaying a call that was already
     * cancelled.
     */
    @Override
    public void cancelCallNotify() {
        cacheMsgType = -1;
        cacheMsgTitle = "";
        cacheMsgContent = "";
        if (bongManager != null && DeviceState.STATE_DEVICE_CONNECTED.equals(BleAction.getStatus())) {
            this.bongManager.sendDelIncomingCallNotify("",
                    "", this.defaultCallback);
        }
    }

    /**
     * The reminder is set for all seven days and is enabled only when the start is strictly
     * earlier than the end on the same day. For example, 9:00 to 18:00 enables it, while 22:00 to
     * 6:00 or equal times send it disabled.
     */
    @Override
    public void longReminder(int startHour, int startMin, int endHour, int endMin, int period) {
        if (bongManager != null && DeviceState.STATE_DEVICE_CONNECTED.equals(BleAction.getStatus())) {
            List<Boolean> dayon = new ArrayList<>(7);
            dayon.add(true);
            dayon.add(true);
            dayon.add(true);
            dayon.add(true);
            dayon.add(true);
            dayon.add(true);
            dayon.add(true);
            boolean isOn = startHour < endHour || (startHour == endHour && startMin < endMin);
            this.bongManager.setSitReminder(isOn, dayon, startHour, startMin, endHour, endMin, new MyCallback().attachLog(BongOperation.SIT_ALERT));
        }
    }

    /**
     * @param begin 时间戳 单位秒
     * @param end   时间戳 单位秒
     */
    public void syncWristbandData(final long begin, final long end, final Sum sum) {
        List<UserDataReq> udrList = new ArrayList<UserDataReq>();
        List<DBCurve> details = this.bongManager.fetchCurve(begin, end);
        List<DBHeart> dbHeartList = this.bongManager.fetchHeart(begin, end);
        if ((details == null && dbHeartList == null) || (details.size() == 0 && dbHeartList.size() == 0)) {
            StepDataRepEvent repEvent = new StepDataRepEvent(udrList, new ArrayList<>(), 0L);
            BleAction.onNewEvent(repEvent);
        } else {
            long finalMinute = 0;
            ArrayList<SummaryItem> list = new ArrayList<>();
            SummaryItem.Builder itemBuilder = SummaryItem.newBuilder();
            itemBuilder.setCalories(sum.getCalories());
            // The summary item is dated with today's date when the call runs, not with the synced
            // range.
            itemBuilder.setDay(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            itemBuilder.setDistance(sum.getDistance());
            itemBuilder.setSteps(sum.getStep());
            SummaryItem summaryItem = itemBuilder.build();
            list.add(summaryItem);
            finalMinute = syncSportData(details, dbHeartList, udrList);
            StepDataRepEvent repEvent = new StepDataRepEvent(udrList, new ArrayList<>(), finalMinute);
            repEvent.setSummaryItems(list);
            BleAction.onNewEvent(repEvent);
            syncSleepData(begin, end);
            syncHeartData();

        }
    }

    /**
     * Merges two time-sorted streams into per-minute points, grouped into one UserDataReq per
     * local day and appended to udrList. Both lists are sorted in place, so the caller's lists
     * change order. It returns the minute key of the last point with steps above 0, or 0 when
     * there is none.
     */
    private long syncSportData(List<DBCurve> details, List<DBHeart> dbHeartList, List<UserDataReq> udrList) {
        long finalMinute = 0;
        int curveIndex = 0;
        int heartIndex = 0;
        String dayStr = "";
        long preTime = -1;
        Collections.sort(details, curveComparator);
        Collections.sort(dbHeartList, heartComparator);
        UserDataReq udr = new UserDataReq();
        // Each pass consumes one or two records: a null record is skipped, and once one list runs
        // out the other is drained alone.
        while (curveIndex < details.size() || heartIndex < dbHeartList.size()) {
            DBCurve dbCurve = null;
            DBHeart dbHeart = null;
            PointsBean pointsBean = new PointsBean();
            int compare;
            long dbCurveTime = 0;
            long dbHeartTime = 0;
            if (curveIndex >= details.size()) {
                dbHeart = dbHeartList.get(heartIndex);
                if (dbHeart == null) {
                    heartIndex++;
                    continue;
                }
                // Minute keys are the "yyyyMMddHHmm" digits parsed as a long, so numeric order
                // matches time order and two records in the same minute get equal keys.
                dbHeartTime = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmm").format(new Date(dbHeart.getTimestamp() * 1000)));
                // preTime holds the key of the previous point, so a heart reading in an already
                // used minute is dropped. With two readings at the same minute, only the first is
                // kept, while curve records are never deduplicated this way.
                if (dbHeartTime == preTime) {
                    heartIndex++;// 时间相同本分钟不允许多个心率值
                    continue;
                }
                compare = 1;
            } else if (heartIndex >= dbHeartList.size()) {
                dbCurve = details.get(curveIndex);
                if (dbCurve == null) {
                    if (dbCurve == null) {
                        curveIndex++;
                    }
                    continue;
                }
                dbCurveTime = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmm").format(new Date(dbCurve.getTime() * 1000)));
                compare = -1;
            } else {
                dbCurve = details.get(curveIndex);
                dbHeart = dbHeartList.get(heartIndex);
                if (dbHeart == null) {
                    heartIndex++;
                    continue;
                }
                if (dbCurve == null) {
                    curveIndex++;
                    continue;
                }
                dbCurveTime = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmm").format(new Date(dbCurve.getTime() * 1000)));
                dbHeartTime = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmm").format(new Date(dbHeart.getTimestamp() * 1000)));
                if (dbHeartTime == preTime) {
                    heartIndex++;// 时间相同本分钟不允许多个心率值
                    continue;
                }
                // compare 0 merges a curve and a heart record from the same minute, 1 means the
                // heart record is earlier and forms a heart-only point, and -1 means the curve
                // record is earlier and forms a point with heart 0.
                if (dbCurveTime == dbHeartTime) {
                    compare = 0;
                } else if (dbCurveTime > dbHeartTime) {
                    compare = 1;
                } else {
                    compare = -1;
                }
            }
            String dayStrTmp;
            if (compare == 0) {
                pointsBean.setSteps(dbCurve.getSteps());
                pointsBean.setHeart(dbHeart.getHeart().shortValue());
                // Distance is swings divided by 100 and calorie is energy divided by 4184; for
                // example, energy 8368 gives 2.0.
                pointsBean.setDistance((float) dbCurve.getSwings() / 100);
                pointsBean.setCalorie((float) dbCurve.getEnergy() / 4184);
                pointsBean.setMinute(dbCurveTime);
                dayStrTmp = daySdf.format(new Date(dbCurve.getTime() * 1000));
                curveIndex++;
                heartIndex++;
            } else if (compare > 0) {
                pointsBean.setSteps(0);
                pointsBean.setHeart(dbHeart.getHeart().shortValue());
                pointsBean.setMinute(dbHeartTime);
                dayStrTmp = daySdf.format(new Date(dbHeart.getTimestamp() * 1000));
                heartIndex++;
            } else {
                pointsBean.setSteps(dbCurve.getSteps());
                pointsBean.setDistance((float) dbCurve.getSwings() / 100);
                pointsBean.setCalorie((float) dbCurve.getEnergy() / 4184);
                pointsBean.setHeart(0);
                dayStrTmp = daySdf.format(new Date(dbCurve.getTime() * 1000));
                pointsBean.setMinute(dbCurveTime);
                curveIndex++;
            }
            preTime = pointsBean.getMinute();
            boolean isNewDay;
            // The first point of a new day creates a fresh UserDataReq and adds it to udrList at
            // once, so later points of that day update the object already in the list.
            if (dayStr != "" && dayStr.equals(dayStrTmp)) {
                isNewDay = false;
            } else {
                isNewDay = true;
                dayStr = dayStrTmp;
                udr = new UserDataReq();
                udr.setDay(dayStr);
                udr.setSource(1);
                udr.setPoints(new ArrayList<PointsBean>());
            }
            if (pointsBean.getSteps() > 0) {
                finalMinute = pointsBean.getMinute();
            }
            udr.getPoints().add(pointsBean);
            udr.setTotal_steps(udr.getTotal_steps() + pointsBean.getSteps());
            udr.setDistance(udr.getDistance() + pointsBean.getDistance());
            udr.setCalorie(udr.getCalorie() + pointsBean.getCalorie());
            if (isNewDay) {
                udrList.add(udr);
            }
        }
        return finalMinute;
    }

    /**
     * Fetches heart readings from 1800 seconds before BleAction's stored heart timestamp up to
     * now, and posts one SyncHeartDataEvent per local day in time order.
     */
    private void syncHeartData() {
        long begin = BleAction.getHeartTimeStamp() - 1800;
        List<DBHeart> dbHeartList = this.bongManager.fetchHeart(begin, System.currentTimeMillis() / 1000);
        ArrayList<HeartItemPayload> points = new ArrayList<>();
        long finalSecond = 0;
        String day;
        String preDay = "";
        Collections.sort(dbHeartList, heartComparator);
        for (DBHeart dbHeart : dbHeartList) {
            day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(dbHeart.getTimestamp() * 1000));
            // At a day change, the previous day's points are copied before points is cleared, so
            // the payload just posted keeps its data. finalSecond at that moment is the last
            // timestamp of that previous day.
            if (!TextUtils.equals(day, preDay) && !TextUtils.isEmpty(preDay)) {
                ArrayList<HeartItemPayload> list = new ArrayList<HeartItemPayload>();
                list.addAll(points);
                UploadHeartDataPayload data = new UploadHeartDataPayload();
                data.setPoints(list);
                data.setCurday(preDay);
                data.setSource("3s");
                BleAction.onNewEvent(new SyncHeartDataEvent(finalSecond, data));
                points.clear();
            }
            points.add(new HeartItemPayload(dbHeart.getHeart().shortValue(), dbHeart.getTimestamp().longValue()));
            preDay = day;
            if (finalSecond < dbHeart.getTimestamp()) {
                finalSecond = dbHeart.getTimestamp();
            }
        }
        // The final event is always posted, even with no readings, in which case its day is "" and
        // finalSecond is 0.
        UploadHeartDataPayload data = new UploadHeartDataPayload();
        data.setPoints(points);
        data.setCurday(preDay);
        data.setSource("3s");
        BleAction.onNewEvent(new SyncHeartDataEvent(finalSecond, data));
    }

    /**
     * Returns the current time in milliseconds rather than anything read from the band.
     */
    @Override
    public long getSyncEndTime() {
        return System.currentTimeMillis();
    }

    /**
     * Checks only for the manager; the percentage reaches listeners as a BleBatteryInfoEvent, and
     * errors are only logged.
     */
    @Override
    public void readBatteryInfo() {
        if (bongManager == null) {
            return;
        }
        this.bongManager.readBattery(new BatteryCallback() {
            @Override
            public void onReadBatter(int i) {
                BleBatteryInfoEvent event = new BleBatteryInfoEvent();
                event.setBatteryPercent(i);
                BleAction.onNewEvent(event);
                LogUtil.i(TAG, "battery finish " + i);
            }

            @Override
            public void finished() {
                LogUtil.i(TAG, "battery finish");
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtil.w(TAG, "battery onError " + throwable.toString());
            }
        });
    }

    /**
     * Set under the class lock before syncActivity and cleared in both of its callbacks, so a
     * sleep sync requested while one is running is skipped and logged.
     */
    private static boolean isSyncSleepData = false;

    /**
     * The "last_sync_sleep_min" preference holds epoch seconds. When it is 0, it is set to now
     * minus three days and saved; otherwise it is lowered to start when later. This method writes
     * the preference only in the 0 case, and the band sync begins from that value.
     */
    private void syncSleepData(final long start, final long end) {
        long lastSyncSleep = PreferenceAction.getPreference().getLong("last_sync_sleep_min", 0);
        // 不存在默认3天前
        if (lastSyncSleep == 0) {
            lastSyncSleep = System.currentTimeMillis() / 1000 - Constant.ONE_DAY_SECONDS * 3;
            PreferenceAction.getPreference().save("last_sync_sleep_min", lastSyncSleep);

        } else if (lastSyncSleep > start) {
            lastSyncSleep = start;
        }
        synchronized (BongUtil.class) {
            if (!isSyncSleepData) {
                isSyncSleepData = true;
                // 同步睡眠数据
                bongManager.syncActivity(lastSyncSleep, new ResultCallback() {
                    @Override
                    public void finished() {
                        isSyncSleepData = false;
                        List<SleepDataReq> sdrList = new ArrayList<SleepDataReq>();
                        // Once the band sync ends, only blocks between start and end are read
                        // back, and each light- or deep-sleep block is expanded into one point per
                        // minute.
                        List<BongBlock> bongData = BongUtil.this.bongManager.fetchActivity(start, end);
                        try {
                            String dayStr = null;
                            for (BongBlock data : bongData) {
                                if (data != null) {
                                    int type = data.getSportType().getTypeInt();
                                    data.getSteps();
                                    if (type == nobo_LIGHT_SLEEP || type == nobo_DEEP_SLEEP) {
                                        String currentDay = daySdf.format(new Date(data.getStart_time() * 1000L));
                                        BLESleepTimeBean bleSleepTimeBean = BleAction.getBLESleepTime();
                                        int startAMHour = bleSleepTimeBean.getStartH();
                                        int startAMMins = bleSleepTimeBean.getStartM();
                                        int endPHhour = bleSleepTimeBean.getEndH();
                                        int endPHMins = bleSleepTimeBean.getEndM();

                                        // Pads the configured sleep window to two digits for the
                                        // "HH:mm" strings, so 7 becomes "07" and 22 stays "22".
                                        String startAMHourStr = startAMHour > 9 ? ("" + startAMHour) : ("0" + startAMHour);
                                        String startAMMinsStr = startAMMins > 9 ? ("" + startAMMins) : ("0" + startAMMins);
                                        String endPHhourStr = endPHhour > 9 ? ("" + endPHhour) : ("0" + endPHhour);
                                        String endPHMinsStr = endPHMins > 9 ? ("" + endPHMins) : ("0" + endPHMins);

                                        Calendar tCalendar = Calendar.getInstance();
                                        tCalendar.setTime(new Date(data.getStart_time() * 1000L));
                                        // A day request is opened as soon as a block's start day
                                        // differs from the current one, even if the block then
                                        // yields no minutes.
                                        if (!TextUtils.isEmpty(currentDay)) {
                                            if (!TextUtils.equals(dayStr, currentDay)) {
                                                dayStr = currentDay;
                                                sdrList.add(new SleepDataReq(dayStr, new ArrayList<SleepDataPointBean>(), startAMHourStr + ":" + startAMMinsStr, endPHhourStr + ":" + endPHMinsStr));
                                            }
                                        }
                                        // one sleep point per minute of the block
                                        while (tCalendar.getTimeInMillis() < data.getEnd_time() * 1000L) {
                                            SleepDataPointBean bean = new SleepDataPointBean(type == nobo_DEEP_SLEEP ? DEEP_SLEEP : LIGHT_SLEEP, tCalendar.getTimeInMillis() / 1000);
                                            String currentDayTmp = daySdf.format(tCalendar.getTime());
                                            if (!TextUtils.equals(dayStr, currentDayTmp)) {
                                                dayStr = currentDayTmp;
                                                sdrList.add(new SleepDataReq(dayStr, new ArrayList<SleepDataPointBean>(), startAMHourStr + ":" + startAMMinsStr, endPHhourStr + ":" + endPHMinsStr));
                                            }
                                            if (!sdrList.isEmpty()) {
                                                sdrList.get(sdrList.size() - 1).getPoints().add(bean);
                                            }
                                            tCalendar.add(Calendar.MINUTE, 1);
                                        }
                                    }
                                }
                            }
                            BleAction.onNewEvent(new BleSleepDataEvent(sdrList));
                        } catch (Exception e) {
                            // On any failure while expanding, the requests built so far are still
                            // posted; a band sync error posts nothing and only clears the flag.
                            BleAction.onNewEvent(new BleSleepDataEvent(sdrList));
                            LogCollection.recordBLE(TAG + " " + e);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        isSyncSleepData = false;
                        LogCollection.recordBLEAndLog("bong sync sleep error " + throwable);
                    }
                });
            } else {
                LogCollection.recordBLEAndLog("syncSleepData " + start + " " + end + " jumped");
            }
        }
    }

    /**
     * Distance and calorie are truncated to int, so 1234.9 becomes 1234, sleep is fixed at 0, and
     * the result is posted as a type-0 BleSyncRepEvent holding a single item.
     */
    public void syncSummary(int step, float distance, float calorie) {
        BleSummaryData blEbean = new BleSummaryData();
        blEbean.setStep(step);
        blEbean.setDistance((int) distance);
        blEbean.setCal((int) calorie);
        blEbean.setSleep(0);
        LogUtil.w(TAG, "syncSummary step " + step + ", distance " + distance + ", calorie " + calorie);
        List<BleSummaryData> blEbeanList = new ArrayList<BleSummaryData>();
        blEbeanList.add(blEbean);
        BleSyncRepEvent rep = new BleSyncRepEvent(0);
        rep.setType0Data(blEbeanList);
        BleAction.onNewEvent(rep);
    }

    /**
     * Returns null until the first successful connect has set it.
     */
    public BleManager getBleManager() {
        return bleManager;
    }

    /**
     * Removes the state and reject-call receiver that initPhoneCallListener registered.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this.app.get().getApplicationContext()).unregisterReceiver(this.mReceiver);
    }

    /**
     * Unregistering before registering keeps repeated connects from stacking duplicate
     * registrations; LocalBroadcastManager ignores the unregister when the receiver is not
     * registered.
     */
    public void initPhoneCallListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BleManager.ACTION_STATE_CHANGE);
        intentFilter.addAction(Constant.BONG_REJECT_CALL);
        LocalBroadcastManager.getInstance(this.app.get().getApplicationContext()).unregisterReceiver(this.mReceiver);
        LocalBroadcastManager.getInstance(this.app.get().getApplicationContext()).registerReceiver(this.mReceiver, intentFilter);
    }

    /**
     * A reject-call broadcast becomes a BleRejectCallEvent. A CONNECTED state refetches
     * bongManager from Bong, a CONNECTION_BREAK runs disconnect(), and DISCONNECTING causes no
     * action.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals(Constant.BONG_REJECT_CALL)) {
                    BleAction.onNewEvent(new BleRejectCallEvent());
                    return;
                }
                String state = intent.getStringExtra(BleManager.EXTRA_STATE);
                Log.i(TAG, "onReceive: state = " + state);
                if (TextUtils.equals(state, BleManager.STATE_CONNECTED)) {
                    bongManager = bong.fetchBongManager();
                } else if (TextUtils.equals(state, BleManager.STATE_CONNECTION_BREAK)) {
                    disconnect();
                } else if (TextUtils.equals(state, BleManager.STATE_DISCONNECTING)) {
                }

            }
        }
    };

    /**
     * Unlike the local receiver above, this goes out through Context.sendBroadcast, with the
     * extras marking success and asking to skip the snackbar.
     */
    @Override
    public void uploadSleepDataSuccess() {
        LogCollection.recordBLE("3s sync sleep success");
        Intent intent = new Intent("data_sync_action");
        intent.putExtra("isSuccess", true);
        intent.putExtra("detail", "上传成功");
        intent.putExtra("skip_show_snackbar", true);
        app.get().getApplicationContext().sendBroadcast(intent);
    }

    @Override
    public void uploadSportDataSuccess() {

    }

    /**
     * Turns a finished or failed band command into a BongOperationEvent whose success flag is true
     * or false. Only fresh instances should be labelled, since labelling the shared default
     * callback would relabel every unlabelled call.
     */
    class MyCallback implements ResultCallback {
        protected BongOperation bo;

        /**
         * Sets the label and returns this callback, so the label can be attached inline in a call
         * argument.
         */
        public ResultCallback attachLog(BongOperation bongOperation) {
            this.bo = bongOperation;
            return this;
        }

        @Override
        public void finished() {
            // bo is null for the default callback, so the log prefix is empty and the event
            // carries a null operation.
            LogUtil.i(TAG, (bo != null ? bo.toString() : "") + " defaultcallback finished");
            BleAction.onNewEvent(new BongOperationEvent(this.bo, true));
        }

        @Override
        public void onError(Throwable throwable) {
            // Failures go to both the log and the BLE log collection before the failed event is
            // posted.
            LogUtil.w(TAG, "onError  " + (bo != null ? bo.toString() : "") + throwable);
            LogCollection.recordBLE(TAG + " " + (bo != null ? bo.toString() : "") + " onError " + throwable);
            BleAction.onNewEvent(new BongOperationEvent(this.bo, false));
        }
    }

}
