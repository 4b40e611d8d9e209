/*
 * Runs a BLE wristband link as a process-wide singleton. It scans for devices and connects through
 * BleManager. It then checks for a fixed vendor service, binds notifications on its read
 * characteristic and sends a bind command. After that it sends queued packets one at a time. GATT
 * and timer callbacks arrive on other threads and are posted to mHandler, whose message codes (0
 * connect timeout, 1 write timeout, 3 notification, 4 write ok, 5 write failed, 6 link lost, 7
 * services ready) keep state changes on one thread. Connection status lives in BleAction and
 * changes through onStateChaned, while most IWristbandUtil commands are delegated to
 * CommandWriter. getInstance(Application) must run before the first plain getInstance(), because
 * the constructor dereferences the static app.
 */
package com.elmetra.clubx.wristband.jianyun;

import android.annotation.TargetApi;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.util.log.LogCollection;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.wristband.BleAction;
import com.elmetra.clubx.wristband.DeviceState;
import com.elmetra.clubx.wristband.IWristbandUtil;
import com.elmetra.clubx.wristband.WristbandVersion;
import com.elmetra.clubx.wristband.event.AlarmClockEvent;
import com.elmetra.clubx.wristband.event.BleStateEvent;
import com.elmetra.clubx.wristband.event.MultiAlarmClockEvent;
import com.elmetra.clubx.wristband.jianyun.fastble.BleManager;
import com.elmetra.clubx.wristband.jianyun.fastble.conn.BleCharacterCallback;
import com.elmetra.clubx.wristband.jianyun.fastble.conn.BleGattCallback;
import com.elmetra.clubx.wristband.jianyun.fastble.exception.BleException;
import com.elmetra.clubx.wristband.util.CommonUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Extends BleCharacterCallback so the singleton itself receives read-characteristic data once
 * message 7 binds it with bleManager.notify(..., this).
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JianyunUtil extends BleCharacterCallback implements IWristbandUtil {

    /**
     * Static so the private constructor, called lazily from getInstance(), can reach it; set by
     * getInstance(Application).
     */
    private static Application app;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private static final String TAG = JianyunUtil.class.getSimpleName();
    /**
     * volatile lets the double-checked locking in getInstance() publish a fully built instance.
     */
    private static volatile JianyunUtil jianyunUtil;
    /**
     * Per-connection listener; disconnect() clears it, so each connect() call must supply a new
     * one.
     */
    private BLECallback bleCallbackWR;
    /**
     * True while a queued packet has been handed to BleManager and neither its result nor its
     * 5-second timeout has arrived yet; write() only calls writeNext() when it is false.
     */
    private boolean isWriting;
    /**
     * Time of the last disconnect(); connect() ignores calls made within 1000 ms of it.
     */
    private long disconnectTime;
    private BleManager bleManager;
    private int MAX_AUTO_CONNECT_COUNT = 5;
    private int autoConnectCount = 0;
    /**
     * Vendor service holding both characteristics; onServicesDiscovered stops setup if it or
     * either characteristic below is missing.
     */
    private final String SERVICE_UUID = "000056ff-0000-1000-8000-00805f9b34fb";
    private final String READ_UUID = "000033f4-0000-1000-8000-00805f9b34fb";
    private final String WRITE_UUID = "000033f3-0000-1000-8000-00805f9b34fb";
    private final String DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    private Timer writeTimer;
    private TimerTask writeTimerTask;

    private Timer connectTimer;
    private TimerTask connectTimertask;

    /**
     * Pending outgoing packets. The head stays in place while it is being written and is removed
     * only by removeQueue(), after success, timeout or too many failures.
     */
    private List<byte[]> queue = new ArrayList<>();

    /**
     * Consecutive failed attempts at the current head packet; reset on success, on timeout and
     * when the packet is dropped.
     */
    private int errorCount;

    /**
     * Stores the Application before delegating, so the first call provides the context the
     * constructor needs; later calls only replace app.
     */
    public static JianyunUtil getInstance(Application app) {
        JianyunUtil.app = app;
        return getInstance();
    }

    public static JianyunUtil getInstance() {
        if (jianyunUtil == null) {
            synchronized (JianyunUtil.class) {
                if (jianyunUtil == null) {
                    jianyunUtil = new JianyunUtil();
                }
            }
        }
        return jianyunUtil;
    }

    public static Application getApp() {
        return app;
    }

    /**
     * Runs once. The BleManager made here is replaced on every connect(). On API 21+, scan results
     * with a non-empty device name go to scanHandler as message 0: as a ScanResult above API 24
     * and as a BluetoothDevice otherwise, so the receiving Handler must accept both types.
     */
    private JianyunUtil() {
        bleManager = new BleManager(app);
        bluetoothManager = (BluetoothManager) app.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (Build.VERSION.SDK_INT >= 21) {
            scanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    super.onScanResult(callbackType, result);
                    BluetoothDevice device = result.getDevice();
                    LogUtil.i(TAG, "ScanResult " + device.getName() + " mac " + device.getAddress());
                    if (TextUtils.isEmpty(device.getName())) return;
                    if (scanHandler != null && scanHandler.get() != null) {
                        if(android.os.Build.VERSION.SDK_INT > 24) {
                            scanHandler.get().obtainMessage(0, result).sendToTarget();
                        } else {
                            scanHandler.get().obtainMessage(0, result.getDevice()).sendToTarget();
                        }
                    }
                }
            };
        }
    }

    /**
     * Notification callback for the read characteristic. The bytes are posted as message 3, so the
     * listener runs on mHandler's thread rather than on the BLE callback thread.
     */
    @Override
    public void onSuccess(BluetoothGattCharacteristic characteristic) {
        synchronized (this) {
            byte[] bytes = characteristic.getValue();
            LogUtil.i(TAG, "JianyunUtil 读-->" + HexUtil.encodeHexStr(bytes));
            LogCollection.recordBLE("JianyunUtil 读-->" + HexUtil.encodeHexStr(bytes));
            mHandler.obtainMessage(3, bytes).sendToTarget();
        }
    }

    @Override
    public void onFailure(BleException exception) {
        LogUtil.i(TAG, "读异常-->" + exception);
    }

    @Override
    public void onInitiatedResult(boolean result) {

    }

    public interface BLECallback {
        void onNotification(byte[] bytes);

        void onStateChanged(DeviceState state);

        void onError(String msg, int errno);
    }

    public void setBleCallback(BLECallback bleCallbackWR) {
        this.bleCallbackWR = bleCallbackWR;
    }

    /**
     * Returns silently when there is no adapter, a disconnect happened less than a second ago, a
     * connection is already in progress or established, Bluetooth is off, or the address is empty.
     * Otherwise it marks the state as connecting and arms the 30-second timeout before connecting,
     * so a stalled attempt is still torn down by message 0.
     */
    public void connect(String address, BLECallback callback) {
        if (mBluetoothAdapter == null || System.currentTimeMillis() - disconnectTime < 1000 || BleAction.getStatus() == DeviceState.STATE_DEVICE_CONNECTING || BleAction.getStatus() == DeviceState.STATE_DEVICE_CONNECTED) {
            return;
        }
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) return;
        if (TextUtils.isEmpty(address)) return;
        setBleCallback(callback);
        LogUtil.i(TAG, "开始连接设备");
        LogCollection.recordBLE("connect device begin, " + address + " " + BleAction.getStatus());
        onStateChaned(DeviceState.STATE_DEVICE_CONNECTING);
        startConnectTimeoutTimer();
        final Context context = app.getApplicationContext();
        if (context == null) {
            LogCollection.recordBLEAndLog("jianyun util connect failed for context null");
            return;
        }
        // A fresh BleManager per attempt replaces the one from the constructor or from the
        // previous connect().
        bleManager = new BleManager(context);
        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(address);
        // The device is built from the stored address rather than taken from a scan, so the scan
        // data passed is RSSI 0 with no scan record, and autoConnect is false.
        bleManager.connectDevice(new com.elmetra.clubx.wristband.jianyun.fastble.data.ScanResult(bluetoothDevice, 0, null, 0), false, new BleGattCallback() {
            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
                LogUtil.i(TAG, "设备连接成功");
                gatt.discoverServices();
            }

            @Override
            public void onConnectError(BleException exception) {
                LogUtil.i(this.getClass().getName(), "onConnectFailure");
                LogCollection.recordBLE(this.getClass().getName() + " onConnectFailure");
                // Connect errors and later disconnections both go through message 6, which marks
                // the device disconnected and tears the link down.
                mHandler.obtainMessage(6, exception).sendToTarget();
            }

            @Override
            public void onDisConnected(BluetoothGatt gatt, int status, BleException exception) {
                LogUtil.i(this.getClass().getName(), "onDisconnect");
                LogCollection.recordBLE(this.getClass().getName() + " onDisconnect");
                mHandler.obtainMessage(6, exception).sendToTarget();
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);

                LogUtil.i(TAG, "onServicesDiscovered");

                BluetoothGattService bluetoothGattService = null;

                LogUtil.i(TAG, "onNext(),service count:" + gatt.getServices().size());
                for (BluetoothGattService gattService : gatt.getServices()) {
                    LogUtil.i(TAG, "找到服务:" + gattService.getUuid().toString());
                    for (BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()) {
                        LogUtil.i(TAG, "找到其特征:" + gattCharacteristic.getUuid().toString());
                    }
                }
                // If the service or either characteristic is missing, setup stops here with no
                // error. The state stays connecting until the 30-second timer fires message 0 and
                // disconnects.
                bluetoothGattService = gatt.getService(UUID.fromString(SERVICE_UUID));
                if (bluetoothGattService == null || bluetoothGattService.getCharacteristic(UUID.fromString(WRITE_UUID)) == null || bluetoothGattService.getCharacteristic(UUID.fromString(READ_UUID)) == null) {
                    return;
                }

                // Notification binding is deferred by 100 ms and done in message 7 on mHandler's
                // thread.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(7), 100);
            }
        });
    }

    @Override
    public void connect(final String address, final boolean clearDevice) {
        connect(address, new BLECallback() {
            @Override
            public void onNotification(byte[] bytes) {
                read(bytes);
            }

            @Override
            public void onStateChanged(DeviceState state) {
                LogUtil.i(TAG, "onStateChanged " + state);
                if (DeviceState.STATE_DEVICE_DISCONNECTED.equals(state)) {
                    disconnect();
                }
            }

            @Override
            public void onError(String msg, int status) {
                LogUtil.i(TAG, "onError " + status);
                disconnect();
            }
        });
    }

    @Override
    public void setNoDisturbTime(boolean enable, int startTimeHour, int startTimeMinute, int endTimeHour, int endTimeMinute) {
        CommandWriter.getInstance().setNoDisturb(enable, startTimeHour, startTimeMinute, endTimeHour, endTimeMinute);
    }

    private WeakReference<Handler> scanHandler;

    /**
     * Clearing bleCallbackWR before onStateChaned means that when the listener reacts to a
     * disconnected state by calling disconnect(), the nested call cannot call the listener again.
     * removeCallbacksAndMessages(null) drops every pending message, including the delayed bind
     * command, so stale timeouts or results cannot act on the next connection. disconnectTime
     * feeds connect()'s one-second guard.
     */
    @Override
    public void disconnect() {
        LogUtil.i(TAG, "执行了disconnect()");
        LogCollection.recordBLE("disconnect begin, setDataSyncing false");
        BleAction.setDataSyncing(false);
        bleCallbackWR = null;
        notifyBoolean = false;
        disconnectTime = System.currentTimeMillis();
        bleManager.closeBluetoothGatt();
        stopConnectTimeoutTimer();
        stopWriteTimeoutTimer();
        mHandler.removeCallbacksAndMessages(null);
        onStateChaned(DeviceState.STATE_DEVICE_DISCONNECTED);
    }

    /**
     * When notification is not bound, it first disconnects and asks BleAction to reconnect, but
     * the packet is still queued. A successful bind in message 7 later clears the queue.
     */
    public void write(byte[] bytes) {
        if (!notifyBoolean) {
            LogUtil.i(TAG, "写数据时notifyBoolean=" + notifyBoolean);
            LogUtil.i(TAG, "discconnect from JianyunUtil write()");
            disconnect();
            BleAction.autoConnect();
        }
        queue.add(bytes);
        if (!isWriting) {
            writeNext();
        }
    }

    /**
     * Sends the head of the queue without removing it. If BleManager reports that the write
     * started, a 5-second timeout is armed. If not, isWriting stays false and the head waits for
     * the next write() call. A packet whose first byte is 0x10 also marks data syncing as started.
     */
    private void writeNext() {
        if (queue.size() == 0) return;
        final byte[] bytes = queue.get(0);
        isWriting = bleManager.writeDevice(SERVICE_UUID, WRITE_UUID, bytes, new BleCharacterCallback() {

            @Override
            public void onInitiatedResult(boolean result) {
            }

            @Override
            public void onSuccess(BluetoothGattCharacteristic characteristic) {
                // Results are posted as messages 4 and 5, so queue handling stays on mHandler's
                // thread.
                mHandler.obtainMessage(4).sendToTarget();
            }

            @Override
            public void onFailure(BleException exception) {
                BleAction.setDataSyncing(false);
                mHandler.obtainMessage(5, exception).sendToTarget();
                LogCollection.recordBLE("onFailure setDataSyncing true");
            }
        });

        if (isWriting) {
            startWriteTimeoutTimer();
            if (bytes[0] == 0x10) {
                BleAction.setDataSyncing(true);
                LogCollection.recordBLE("write setDataSyncing true");
            }
        }
        LogUtil.i(TAG, "JianyunUtil 写-->" + HexUtil.encodeHexStr(bytes) + ",isWriting:" + isWriting);
    }

    @Override
    public void readBatteryInfo() {
        CommandWriter.getInstance().readBatteryInfo();
    }

    /**
     * Stores the handler that receives results, then starts the API 21+ scanner or, below API 21,
     * the legacy scan.
     */
    @Override
    public void startScan(WeakReference<Handler> scanHandler) {
        if (mBluetoothAdapter == null) return;
        this.scanHandler = scanHandler;
        if (Build.VERSION.SDK_INT >= 21) {
            BluetoothLeScanner bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            if (bluetoothLeScanner != null) {
                bluetoothLeScanner.startScan(scanCallback);
            }
        } else {
            mBluetoothAdapter.startLeScan(leScanCallback);
        }

    }

    /**
     * Legacy scan callback: only devices whose name starts with the fixed prefix are forwarded,
     * always as a BluetoothDevice in message 0.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (device.getName() == null || !device.getName().startsWith("elmetra-")) return;
            if (scanHandler != null && scanHandler.get() != null) {
                scanHandler.get().obtainMessage(0, device).sendToTarget();
            }
        }
    };

    private ScanCallback scanCallback;

    /**
     * Replaces scanHandler with the given handler, then stops whichever scanner startScan uses on
     * this API level.
     */
    @Override
    public void stopScan(WeakReference<Handler> handler) {
        if (mBluetoothAdapter == null) return;
        this.scanHandler = handler;
        if (Build.VERSION.SDK_INT >= 21) {
            if (mBluetoothAdapter.getBluetoothLeScanner() != null && scanCallback != null) {
                mBluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            }
        } else {
            mBluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    /**
     * True once notification on the read characteristic is bound in message 7; cleared by
     * disconnect(). write() treats false as a broken link.
     */
    private boolean notifyBoolean;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that first
     * creates the singleton; callbacks and timers route their state changes through it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0: the 30-second connect timer fired. It is ignored if the device reached
            // the connected state in the meantime.
            if (msg.what == 0) {
                if (BleAction.getStatus() != DeviceState.STATE_DEVICE_CONNECTED) {
                    stopConnectTimeoutTimer();
                    onError("连接超时", -2);
                }
            } else if (msg.what == 1) {
                BleAction.setDataSyncing(false);
                LogUtil.i(TAG, "写数据超时,isWriting 重置为 false,继续写下一个命令");
                LogCollection.recordBLE("handleMsg setDataSyncing false");
                errorCount = 0;
                removeQueue();
                isWriting = false;
                writeNext();
            } else if (msg.what == 3) {
                byte[] bytes = (byte[]) msg.obj;
                onNotification(bytes);
            } else if (msg.what == 4) {
                errorCount = 0;
                stopWriteTimeoutTimer();
                removeQueue();
                isWriting = false;
                writeNext();
            } else if (msg.what == 5) {
                BleException exception = (BleException) msg.obj;
                stopWriteTimeoutTimer();
                errorCount++;
                if (errorCount <= 5) {
                    LogUtil.i(TAG, "写异常-->" + exception + ",重写这条命令");
                    isWriting = false;
                    writeNext();
                } else {
                    LogUtil.i(TAG, "写异常-->重写次数过多");
                    errorCount = 0;
                    removeQueue();
                    isWriting = false;
                    writeNext();
                }
            } else if (msg.what == 6) {
                //连接失败断开
                BleException exception = (BleException) msg.obj;
                onStateChaned(DeviceState.STATE_DEVICE_DISCONNECTED);
                onError("GATT连接失败:" + exception.toString(), -2);
            } else if (msg.what == 7) {
                LogUtil.i(TAG, "绑定notify uuid:" + READ_UUID);
                notifyBoolean = bleManager.notify(SERVICE_UUID, READ_UUID, JianyunUtil.this);
                if (notifyBoolean) {
                    // Packets queued before binding are discarded and any stale in-flight flag is
                    // cleared, so the bind command below is the first write on the new link.
                    queue.clear();
                    isWriting = false;
                    autoConnectCount = 0;
                    //绑定成功发送绑定命令
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String userId = UserAction.getInstance().getUserId();
                            // Bind command: byte 0x1e followed by the user id bytes, padded with
                            // zeros or cut to 20 bytes. A user id of "1234" gives 0x1e, four id
                            // bytes and 15 zero bytes; ids longer than 19 bytes lose their tail.
                            write(Arrays.copyOf(CommonUtil.concatAll(new byte[]{0x1e}, new byte[][]{userId.getBytes()}), 20));
                        }
                    }, 1000);
                } else {
                    LogUtil.i(TAG, "bleManager notify() return false, disconenct device.");
                    LogCollection.recordBLE("bleManager notify() return false, disconenct device.");
                    onError("绑定notify失败", -2);
                }
            }
        }
    };


    /**
     * Acts only when the state differs from BleAction's current status, or is null. The listener
     * is told before BleAction.setStatus, so during the callback BleAction still reports the
     * previous state; the event is posted last.
     */
    private void onStateChaned(DeviceState state) {
        if (state == null || !state.equals(BleAction.getStatus())) {
            if (bleCallbackWR != null) {
                bleCallbackWR.onStateChanged(state);
            }
            BleAction.setStatus(state);
            BleStateEvent event = new BleStateEvent(state);
            BleAction.onNewEvent(event);
        }
    }

    /**
     * Runs on mHandler's thread via message 3; without a listener the data is only logged.
     */
    private void onNotification(byte[] data) {
        if (this.bleCallbackWR != null) {
            this.bleCallbackWR.onNotification(data);
        } else {
            LogUtil.i(TAG, "onNotification bleCallWR is null");
        }
    }

    /**
     * Always disconnects first; the error is then passed on only if a listener is still set.
     */
    private void onError(String msg, int errno) {
        LogUtil.i(TAG, "discconnect from BLEUtil onError(" + msg + "," + errno + ")");
        LogCollection.recordBLE("discconnect from BLEUtil onError(" + msg + "," + errno + ")");
        disconnect();
        if (bleCallbackWR != null) {
            bleCallbackWR.onError(msg, errno);
        }
    }

    /**
     * Records the band version, moves to the connected state and stops the connect timeout. It
     * also runs the one-shot connectCallback registered by sendNotify and clears it afterwards.
     */
    @Override
    public void connectSucccess() {
        BleAction.saveBandVersion(WristbandVersion.THIRD);
        onStateChaned(DeviceState.STATE_DEVICE_CONNECTED);
        LogCollection.recordBLE("connect success setDataSyncing false");
        BleAction.setDataSyncing(false);
        if (connectCallback != null) {
            connectCallback.onStateChanged(DeviceState.STATE_DEVICE_CONNECTED);
            connectCallback = null;
        }
        stopConnectTimeoutTimer();
    }

    /**
     * Removes the head packet; does nothing on an empty queue.
     */
    private void removeQueue() {
        if (queue.size() == 0) return;
        queue.remove(0);
    }

    /**
     * Cancels any previous write timer first, so at most one is pending; after 5000 ms it posts
     * message 1 from the Timer thread.
     */
    private void startWriteTimeoutTimer() {
        stopWriteTimeoutTimer();
        writeTimer = new Timer();
        writeTimer.schedule(writeTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        }, 5000L);
    }

    /**
     * Cancels both the task and its Timer, which ends the Timer's thread; does nothing when no
     * timer is armed.
     */
    public void stopWriteTimeoutTimer() {
        if (writeTimerTask != null) {
            writeTimerTask.cancel();
            writeTimerTask = null;
        }
        if (writeTimer != null) {
            writeTimer.cancel();
            writeTimer = null;
        }
    }

    /**
     * Same pattern as the write timer, but with a 30000 ms delay before posting message 0.
     */
    private void startConnectTimeoutTimer() {
        stopConnectTimeoutTimer();
        connectTimer = new Timer();
        connectTimer.schedule(connectTimertask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 30000L);
    }

    public void stopConnectTimeoutTimer() {
        if (connectTimertask != null) {
            connectTimertask.cancel();
            connectTimertask = null;
        }
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }
    }

    /**
     * One-shot listener run by connectSucccess and then cleared; only its onStateChanged is used
     * here.
     */
    private BLECallback connectCallback;

    public void setConnectCallback(BLECallback callback) {
        this.connectCallback = callback;
    }

    @Override
    public void setSleepTime(int noonStartHour, int noonStartMinute, int noonEndHour, int noonEndMinute, int nightStartHour, int nightStartMinute, int nightEndHour, int nightEndMinute) {
        CommandWriter.getInstance().setSleepTime(noonStartHour, noonStartMinute, noonEndHour, noonEndMinute, nightStartHour, nightStartMinute, nightEndHour, nightEndMinute);
    }

    @Override
    public void getStepDatas(String start, String end, Queue<Integer> days) {
        CommandWriter.getInstance().getStepDatas(start, end, days);
    }

    @Override
    public void writeCurrentTime() {
        CommandWriter.getInstance().writeCurrentTime();
    }

    @Override
    public void cleanData() {
        CommandWriter.getInstance().cleanData();
    }

    @Override
    public void getCurrentSportInfo() {
        CommandWriter.getInstance().getCurrentSportInfo();
    }

    @Override
    public void startHeader() {
        CommandWriter.getInstance().startHeader();
    }

    @Override
    public void getDeviceInfo() {
        CommandWriter.getInstance().getDeviceInfo();
    }

    @Override
    public void stopHeader() {
        CommandWriter.getInstance().stopHeader();
    }

    @Override
    public void enterUpdateMode() {
        CommandWriter.getInstance().enterUpdateMode();
    }

    @Override
    public void cancelCallNotify() {

    }

    /**
     * When not connected, it registers a connect callback that resends the same notification once
     * connected, then asks BleAction to reconnect. setConnectCallback overwrites the previous
     * callback, so only the latest notification waiting for a connection is kept.
     */
    @Override
    public void sendNotify(final int type, final String title, final String detail) {
        if (!DeviceState.STATE_DEVICE_CONNECTED.equals(BleAction.getStatus())) {
            setConnectCallback(new BLECallback() {
                @Override
                public void onNotification(byte[] bytes) {
                }

                @Override
                public void onStateChanged(DeviceState state) {
                    if (DeviceState.STATE_DEVICE_CONNECTED.equals(state)) {
                        LogCollection.recordBLE("send notify after reconnect success");
                        sendNotify(type, title, detail);
                    }
                }

                @Override
                public void onError(String msg, int errno) {

                }
            });
            BleAction.autoConnect();
        } else {
            CommandWriter.getInstance().sendNotify(type, title, detail);
        }
    }

    @Override
    public void longReminder(int startHour, int startMinute, int endHour, int endMinute, int period) {
        CommandWriter.getInstance().longReminder(startHour, startMinute, endHour, endMinute, period);
    }

    @Override
    public void setAlarmClock(int no, boolean enable, int hour, int minute, boolean[] daysEnable) {
        CommandWriter.getInstance().setAlarmClock(no, enable, hour, minute, daysEnable);
    }

    /**
     * Ignores a null event or a null list; otherwise sends one setAlarmClock command per entry, in
     * list order.
     */
    @Override
    public void setMultiAlarmClock(MultiAlarmClockEvent event) {
        if (event == null || event.getEvents() == null) return;
        for (AlarmClockEvent clockEvent : event.getEvents()) {
            CommandWriter.getInstance().setAlarmClock(clockEvent.getNo(), clockEvent.isEnable(), clockEvent.getHour(), clockEvent.getMinute(), clockEvent.getDaysEnable());
        }
    }

    /**
     * Entry point for notification bytes from the default listener; parsing is left to
     * CommandWriter.
     */
    public void read(byte[] data) {
        LogUtil.i(TAG, "commandreader read bytes " + data);
        CommandWriter.getInstance().read(data);
    }

    /**
     * Only stops the timers; the GATT link and the queue are left as they are.
     */
    @Override
    public void onDestroy() {
        stopConnectTimeoutTimer();
        stopWriteTimeoutTimer();
    }

    /**
     * Broadcasts a data_sync_action intent with isSuccess true; nothing is sent when the context
     * is null.
     */
    @Override
    public void uploadSleepDataSuccess() {
        LogCollection.recordBLE("sync success");
        Intent intent = new Intent("data_sync_action");
        intent.putExtra("isSuccess", true);
        intent.putExtra("detail", "上传成功");
        final Context context = app.getApplicationContext();
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void uploadSportDataSuccess() {
    }

    /**
     * Reports one minute before now; for example, a clock reading of 1,000,000 ms gives 940,000
     * ms.
     */
    @Override
    public long getSyncEndTime() {
        return System.currentTimeMillis() - 60 * 1000;
    }
}
