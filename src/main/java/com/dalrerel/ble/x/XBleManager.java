/*
 * Runs band commands over one GATT connection, and every GATT callback and public entry point is
 * posted to the main-thread Handler, so the queue, current request, frame index and ack flag are
 * only touched on that thread. connect tears down any old link and calls connectGatt;
 * onStateChange then starts service discovery, onServices writes the CCCD, and onNotifyEnabled
 * marks the link connected, reports success and starts the queue. next hands one request to
 * writeFrame, onWriteAck advances through its frames, and onFrame routes notifications to
 * onResponseFrame. finishCurrent ends one request and starts the next, while failAll fails
 * everything when the link goes away. Each GATT handler drops callbacks from a BluetoothGatt other
 * than mGatt, which is how a closed link is ignored.
 */
package com.dalrerel.ble.x;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import cn.dalrerel.sdk.CommandApi;
import cn.dalrerel.sdk.Log;
import cn.dalrerel.sdk.common.Constant;
import cn.dalrerel.sdk.model.BatteryChargeBroadcastModel;

import com.dalrerel.ble.BLEInitCallback;
import com.dalrerel.ble.BleManager;
import com.dalrerel.ble.ParserUtils;
import com.dalrerel.ble.x.request.XRequest;
import com.dalrerel.ble.x.request.XWriteRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

/**
 * GATT link to a bong band. The band offers {@link #SERVICE_UUID} with a write characteristic
 * {@link #WRITE_UUID} (write with response; the phone's command frames, each at most 20 bytes) and
 * a notify characteristic {@link #NOTIFY_UUID} (the band's frames; notifications are enabled
 * through its CCCD while connecting).
 * <p>
 * Requests run one at a time: each frame of the command is written and its write ack awaited, then
 * the band's frames go to the request until its end frame. A request fails after
 * {@link #REQUEST_TIMEOUT_MS} without an ack or a frame. Band frames that belong to no request:
 * the charge broadcast {@code 02 02 cc ll} (logged) and {@link #REJECT_CALL_FRAME} (sent as the
 * local broadcast {@link Constant#BONG_REJECT_CALL}). All GATT work runs on the main thread.
 */
public class XBleManager extends BleManager {
    private static final String TAG = "XBleManager";
    public static final UUID SERVICE_UUID = UUID.fromString("0000ff10-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000ff11-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");
    /**
     * Standard Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE
     * to it on NOTIFY_UUID is what makes the band send its frames.
     */
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Closes the band's answer to every read (XReadRequest).
     */
    public static final byte[] END_FRAME = {(byte) 0xFF, (byte) 0xFF};
    /**
     * The band's answer to a read while it is busy syncing sport data.
     */
    public static final byte[] BUSY_FRAME = {0x20, (byte) 0xEE};
    /**
     * Sent by the band when the user rejects the incoming call on it.
     */
    public static final byte[] REJECT_CALL_FRAME = {0x2E, 0x05};
    /**
     * The timer is restarted on every frame write and on every non-final answer frame, so it
     * bounds the silence between events, not the whole request; a read whose 100 frames arrive 1 s
     * apart never times out.
     */
    public static final long REQUEST_TIMEOUT_MS = 30000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * FIFO of requests waiting behind mCurrent; only used on the handler thread.
     */
    private final LinkedList<XRequest> mQueue = new LinkedList<>();
    /**
     * Frames that came before the ack of the request's last frame; handled after that ack.
     */
    private final List<byte[]> mEarlyFrames = new ArrayList<>();
    /**
     * volatile because quit and isConnected use it off the handler thread; it is true only from a
     * successful CCCD write until disconnect, quit or reconnect.
     */
    private volatile boolean mConnected;
    /**
     * Its identity is compared in every GATT handler; closeGatt sets it to null so late callbacks
     * of the closed link are dropped.
     */
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mWriteChar;
    private BLEInitCallback mInitCallback;
    private String mMac;
    /**
     * The request in flight, or null when idle; next starts a new one only while this is null.
     */
    private XRequest mCurrent;
    /**
     * Index into mCurrent.getCommand() of the frame being written or awaiting its ack.
     */
    private int mFrameIndex;
    /**
     * True between writeCharacteristic and its ack; while true, band frames are buffered, and when
     * false a write ack is ignored.
     */
    private boolean mAwaitingAck;

    /**
     * Fires on the handler thread, fails the running request and, through finishCurrent, starts
     * the next one.
     */
    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            finishCurrent(new TimeoutException("band did not answer"));
        }
    };

    public XBleManager(Application application) {
        super(application);
    }

    @Override
    public void connect(final String mac, final BLEInitCallback callback) {
        // Posted so connect may be called from any thread and runs after work already queued on
        // the handler.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The old link is dismantled first: its requests fail and its gatt is closed, so
                // its callbacks no longer match mGatt.
                mConnected = false;
                failAll(new IOException("reconnecting"));
                closeGatt();
                mInitCallback = callback;
                mMac = mac;
                BluetoothManager bm = (BluetoothManager) mApplication.getSystemService(Context.BLUETOOTH_SERVICE);
                BluetoothAdapter adapter = bm == null ? null : bm.getAdapter();
                // A missing or disabled adapter or a malformed MAC fails at once with
                // GATT_FAILURE; failConnect may still retry through the callback.
                if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(mac)) {
                    failConnect(BluetoothGatt.GATT_FAILURE);
                    return;
                }
                // autoConnect is false, so this is a direct attempt; the result arrives in
                // onConnectionStateChange.
                mGatt = adapter.getRemoteDevice(mac).connectGatt(mApplication, false, mGattCallback);
                if (mGatt == null) {
                    failConnect(BluetoothGatt.GATT_FAILURE);
                }
            }
        });
    }

    @Override
    public void quit() {
        // Cleared before posting, so isConnected turns false at once and any addRequest runnable
        // that runs after this rejects its request.
        mConnected = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Dropping the callback means a connect still in progress never reports back; its
                // later GATT callbacks are ignored since mGatt is null.
                mInitCallback = null;
                closeGatt();
                failAll(new IOException("link closed"));
                sendStateBroadcast(STATE_DISCONNECTING);
            }
        });
    }

    @Override
    public boolean isConnected() {
        return mConnected;
    }

    @Override
    public void addRequest(final XRequest request) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the handler thread; a request added before onNotifyEnabled has run
                // fails at once instead of waiting for the link.
                if (!mConnected) {
                    request.deliverError(new IOException("band not connected"));
                    return;
                }
                mQueue.add(request);
                next();
            }
        });
    }

    @Override
    public String readDeviceName() {
        // Read into a local because this runs off the handler thread while mGatt may be
        // reassigned.
        BluetoothGatt gatt = mGatt;
        return gatt == null ? null : gatt.getDevice().getName();
    }

    /**
     * Its methods run on a Binder thread; each only posts the work to mHandler.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onStateChange(gatt, status, newState);
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onServices(gatt, status);
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onNotifyEnabled(gatt, status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onWriteAck(gatt, status);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Copied so the posted runnable keeps this notification's bytes even if the
            // characteristic's value changes before it runs.
            byte[] value = characteristic.getValue();
            postFrame(gatt, value == null ? null : value.clone());
        }

        // Overload that gets the value as an argument; it is passed on as is.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            postFrame(gatt, value);
        }
    };

    private void postFrame(final BluetoothGatt gatt, final byte[] frame) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onFrame(gatt, frame);
            }
        });
    }

    private void onStateChange(BluetoothGatt gatt, int status, int newState) {
        if (gatt != mGatt) {
            return;
        }
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            // Service discovery starts only during setup, so a repeated connected event on a link
            // already set up does nothing.
            if (!mConnected && !gatt.discoverServices()) {
                failConnect(BluetoothGatt.GATT_FAILURE);
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
            if (mConnected) {
                mConnected = false;
                closeGatt();
                failAll(new IOException("link lost"));
                sendStateBroadcast(STATE_CONNECTION_BREAK);
            } else {
                failConnect(status == BluetoothGatt.GATT_SUCCESS ? BluetoothGatt.GATT_FAILURE : status);
            }
        }
    }

    private void onServices(BluetoothGatt gatt, int status) {
        if (gatt != mGatt || mConnected) {
            return;
        }
        // Each missing piece (failed discovery, service, notify characteristic, CCCD, write
        // characteristic) leaves a null that ends in failConnect.
        BluetoothGattService service = status == BluetoothGatt.GATT_SUCCESS ? gatt.getService(SERVICE_UUID) : null;
        BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(NOTIFY_UUID);
        BluetoothGattDescriptor cccd = notify == null ? null : notify.getDescriptor(CCCD_UUID);
        mWriteChar = service == null ? null : service.getCharacteristic(WRITE_UUID);
        // setCharacteristicNotification only enables delivery on the phone; the CCCD write below
        // is still needed for the band to send.
        if (mWriteChar == null || cccd == null || !gatt.setCharacteristicNotification(notify, true)) {
            failConnect(BluetoothGatt.GATT_FAILURE);
            return;
        }
        cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!gatt.writeDescriptor(cccd)) {
            failConnect(BluetoothGatt.GATT_FAILURE);
        }
    }

    /**
     * Reached from onDescriptorWrite; the CCCD is the only descriptor this class writes, so its
     * ack completes the setup.
     */
    private void onNotifyEnabled(BluetoothGatt gatt, int status) {
        if (gatt != mGatt || mConnected) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            failConnect(status);
            return;
        }
        mConnected = true;
        // Taken and cleared so success is reported once per connect.
        BLEInitCallback callback = mInitCallback;
        mInitCallback = null;
        if (callback != null) {
            callback.onSuccess();
        }
        sendStateBroadcast(STATE_CONNECTED);
        next();
    }

    private void onWriteAck(BluetoothGatt gatt, int status) {
        // Ignores stale acks: another gatt, no request running, or no write outstanding (for
        // example after the timeout already ended the request).
        if (gatt != mGatt || mCurrent == null || !mAwaitingAck) {
            return;
        }
        mAwaitingAck = false;
        if (status != BluetoothGatt.GATT_SUCCESS) {
            finishCurrent(new IOException("write failed, status " + status));
            return;
        }
        // With a 3-frame command, the acks at index 0 and 1 write frames 1 and 2; the ack at index
        // 2 makes the index 3, equal to the length, so the command is done.
        mFrameIndex++;
        if (mFrameIndex < mCurrent.getCommand().length) {
            writeFrame();
            return;
        }
        XRequest request = mCurrent;
        request.deliverCommandSuccess();
        // A write request expects no answer and ends at the last ack.
        if (request instanceof XWriteRequest) {
            finishCurrent(null);
            return;
        }
        // A read now waits for its first answer frame under a fresh timeout.
        restartTimeout();
        // Copied and cleared before the replay; the loop stops once the request has ended, so
        // frames after its end frame are not given to the next request.
        List<byte[]> early = new ArrayList<>(mEarlyFrames);
        mEarlyFrames.clear();
        for (byte[] frame : early) {
            if (mCurrent != request) {
                break;
            }
            onResponseFrame(frame);
        }
    }

    private void onFrame(BluetoothGatt gatt, byte[] frame) {
        if (gatt != mGatt || frame == null || frame.length == 0) {
            return;
        }
        // These broadcasts are checked first, so they never reach a running request.
        BatteryChargeBroadcastModel charge = CommandApi.parseBatteryChargeBroadcast(frame);
        if (charge != null) {
            Log.i(TAG, "charge broadcast: charging " + charge.isCharging() + ", level " + charge.getLevel());
            return;
        }
        if (Arrays.equals(frame, REJECT_CALL_FRAME)) {
            LocalBroadcastManager.getInstance(mApplication).sendBroadcast(new Intent(Constant.BONG_REJECT_CALL));
            return;
        }
        if (mCurrent == null || mCurrent instanceof XWriteRequest) {
            Log.w(TAG, "frame without a request " + ParserUtils.parse(frame));
            return;
        }
        // Frames that arrive before the last ack are held here and replayed by onWriteAck.
        if (mAwaitingAck) {
            mEarlyFrames.add(frame);
            return;
        }
        onResponseFrame(frame);
    }

    private void onResponseFrame(byte[] frame) {
        XRequest request = mCurrent;
        // The busy frame always ends the request: with isErrorHasSync it fails, otherwise the
        // frames collected so far are delivered as the answer.
        if (Arrays.equals(frame, BUSY_FRAME)) {
            if (request.isErrorHasSync()) {
                finishCurrent(new XHasSportSyncException("band is syncing sport data"));
            } else {
                request.deliverAllResponse();
                finishCurrent(null);
            }
            return;
        }
        // Every frame, the end frame included, goes to deliverPerFrame; XReadRequest filters the
        // end frame itself.
        request.deliverPerFrame(frame);
        if (request.isEndFrame(frame)) {
            request.deliverAllResponse();
            finishCurrent(null);
        } else {
            restartTimeout();
        }
    }

    private void next() {
        // Only one request runs at a time; nothing starts while one is running, while
        // disconnected, or with an empty queue.
        if (mCurrent != null || !mConnected || mQueue.isEmpty()) {
            return;
        }
        mCurrent = mQueue.poll();
        mFrameIndex = 0;
        writeFrame();
    }

    private void writeFrame() {
        // The timer now covers the wait for this frame's ack.
        restartTimeout();
        mWriteChar.setValue(mCurrent.getCommand()[mFrameIndex]);
        mAwaitingAck = true;
        // A refused write fails the request at once, and finishCurrent moves on to the next one.
        if (!mGatt.writeCharacteristic(mWriteChar)) {
            finishCurrent(new IOException("write refused"));
        }
    }

    private void restartTimeout() {
        mHandler.removeCallbacks(mTimeout);
        mHandler.postDelayed(mTimeout, REQUEST_TIMEOUT_MS);
    }

    /**
     * Ends the running request (with the error, if any) and starts the next one.
     */
    private void finishCurrent(Exception e) {
        // With a null error the request has already delivered its own result.
        mHandler.removeCallbacks(mTimeout);
        XRequest request = mCurrent;
        mCurrent = null;
        mAwaitingAck = false;
        mEarlyFrames.clear();
        if (request != null && e != null) {
            request.deliverError(e);
        }
        next();
    }

    /**
     * Unlike finishCurrent this starts nothing new, since the link is gone.
     */
    private void failAll(Exception e) {
        mHandler.removeCallbacks(mTimeout);
        if (mCurrent != null) {
            mCurrent.deliverError(e);
        }
        mCurrent = null;
        mAwaitingAck = false;
        mEarlyFrames.clear();
        for (XRequest request : mQueue) {
            request.deliverError(e);
        }
        mQueue.clear();
    }

    /**
     * The callback is cleared before onFailure, so each attempt reports once; returning true
     * retries with the same MAC and callback, and connect posts, so the retry runs later.
     */
    private void failConnect(int status) {
        closeGatt();
        BLEInitCallback callback = mInitCallback;
        mInitCallback = null;
        if (callback != null && callback.onFailure(status)) {
            connect(mMac, callback);
        }
    }

    /**
     * disconnect and close end the link, and the null makes its late callbacks fail the gatt
     * check.
     */
    private void closeGatt() {
        if (mGatt != null) {
            mGatt.disconnect();
            mGatt.close();
            mGatt = null;
        }
        mWriteChar = null;
    }
}
