/*
 * Drives a wristband firmware upgrade in two phases. enterDfuMode connects if needed and writes a
 * fixed command to the band, announcing a successful write as an EnterUpdateModelResultEvent.
 * startUpdate then scans for the band under its update-mode address, which is the stored MAC with
 * its last byte plus one. When the band appears, it hands the zip file to the DFU service, whose
 * listener relays progress to the caller's Handler. Scan timeouts, DFU aborts and errors, and
 * connect or write failures all go through onRetryUpdate, which shares one attempt counter; the
 * caller receives -1 once two attempts have failed.
 */
package com.elmetra.clubx.wristband.bong;

import android.annotation.TargetApi;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import com.elmetra.clubx.wristband.BleAction;
import com.elmetra.clubx.wristband.bong.upgrade.dfu.DfuBaseService;
import com.elmetra.clubx.wristband.bong.upgrade.dfu.DfuProgressListener;
import com.elmetra.clubx.wristband.bong.upgrade.dfu.DfuServiceInitiator;
import com.elmetra.clubx.wristband.bong.upgrade.dfu.DfuServiceListenerHelper;
import com.elmetra.clubx.wristband.event.EnterUpdateModelResultEvent;
import com.dalrerel.ble.BLEInitCallback;
import com.dalrerel.ble.BleManager;
import com.dalrerel.ble.x.request.XResponse;
import com.dalrerel.ble.x.request.XWriteRequest;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(18)
public class BongUpdateUtil
{
    /**
     * Created lazily by getInstance and then reused for every later call.
     */
    private static BongUpdateUtil bongUpdateUtil;
    private String filePath;
    /**
     * Held weakly so the caller's Handler can be collected. Progress percent, 100 on completion
     * and -1 on final failure are all sent as the message's what value.
     */
    private WeakReference<Handler> handler;
    private BluetoothAdapter mBluetoothAdapter;
    private BleManager mBleManager;
    /**
     * True once the update-mode device is seen in the current scan. It is also the lock that stops
     * the scan callback and the 10-second timeout from both acting.
     */
    private final AtomicBoolean mFindDevice = new AtomicBoolean(false);
    /**
     * Reset to 0 by the public startUpdate and raised by onRetryUpdate. Indexes 0 and 1 start a
     * scan, and 2 ends the upgrade.
     */
    private int mTryIndex = 0;
    private Application mApplication;
    /**
     * Runs on the main looper and carries the scan timeout and the delayed DFU start.
     * removeCallbacksAndMessages(null) clears every pending task on it.
     */
    private Handler mHandler;

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback()
    {
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
        {
            Log.d("BongUpgrade", "onLeScan: device " + device.getAddress() + ", name = " + device.getName());
            synchronized (BongUpdateUtil.this.mFindDevice)
            {
                // Matches only the computed update-mode address. The flag check ignores repeated
                // callbacks for the same device once it has been found.
                if ((!BongUpdateUtil.this.mFindDevice.get()) && (TextUtils.equals(device.getAddress(), BongUpdateUtil.this.mDfuMac)))
                {
                    Log.e("BongUpgrade", "onLeScan: 发现dfu设备 模式");
                    BongUpdateUtil.this.mFindDevice.set(true);
                    // Cancels the pending 10-second timeout, so it cannot count a failed attempt
                    // after the device was found.
                    BongUpdateUtil.this.mHandler.removeCallbacksAndMessages(null);
                    BongUpdateUtil.this.mBluetoothAdapter.stopLeScan(BongUpdateUtil.this.mLeScanCallback);
                    BongUpdateUtil.this.mHandler.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            Log.i("BongUpgrade", "time out: user Mac = " + BongUpdateUtil.this.mDfuMac);
                            BongUpdateUtil.this.startDfu(BongUpdateUtil.this.mDfuMac);
                        }
                    }, 1000L);
                }
            }
        }
    };
    /**
     * Computed once in the constructor from mMac by addMacOne.
     */
    private String mDfuMac;
    private String mMac;
    private DfuProgressListener mDfuListener = new DfuProgressListener()
    {
        public void onDeviceConnecting(String deviceAddress) {
            Log.d("BongUpgrade", "onDeviceConnecting() called with: deviceAddress = [" + deviceAddress + "]");
        }

        public void onDeviceConnected(String deviceAddress) {
            Log.i("BongUpgrade", "onDeviceConnected() called with: deviceAddress = [" + deviceAddress + "]");
        }

        public void onDfuProcessStarting(String deviceAddress) {
            Log.i("BongUpgrade", "onDfuProcessStarting() called with: deviceAddress = [" + deviceAddress + "]");
        }

        public void onDfuProcessStarted(String deviceAddress) {
            Log.i("BongUpgrade", "onDfuProcessStarted() called with: deviceAddress = [" + deviceAddress + "]");
        }

        public void onEnablingDfuMode(String deviceAddress) {
            Log.i("BongUpgrade", "onEnablingDfuMode() called with: deviceAddress = [" + deviceAddress + "]");
        }

        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            Log.i("BongUpgrade", "onProgressChanged() called with: deviceAddress = [" + deviceAddress + "], percent = [" + percent + "], speed = [" + speed + "], avgSpeed = [" + avgSpeed + "], currentPart = [" + currentPart + "], partsTotal = [" + partsTotal + "]");
            // The percent travels as msg.what, so the receiver reads progress from that field.
            Handler H = BongUpdateUtil.this.handler.get();
            if (H != null)
                H.sendMessage(H.obtainMessage(percent));
        }

        public void onFirmwareValidating(String deviceAddress) {
            Log.i("BongUpgrade", "onFirmwareValidating() called with: deviceAddress = [" + deviceAddress + "]");
        }

        public void onDeviceDisconnecting(String deviceAddress) {
            Log.i("BongUpgrade", "onDeviceDisconnecting() called with: deviceAddress = [" + deviceAddress + "]");
        }

        public void onDeviceDisconnected(String deviceAddress) {
            Log.i("BongUpgrade", "onDeviceDisconnected() called with: deviceAddress = [" + deviceAddress + "]");
        }

        public void onDfuCompleted(String deviceAddress) {
            Log.i("BongUpgrade", "onDfuCompleted() called with: deviceAddress = [" + deviceAddress + "]");
            Log.e("BongUpgrade", "onDfuCompleted: 升级成功啦");
            // Removes the listener before reporting 100 to the caller.
            BongUpdateUtil.this.stopUpdate();
            Handler H = BongUpdateUtil.this.handler.get();
            if (H != null)
                H.sendMessage(H.obtainMessage(100));
        }

        public void onDfuAborted(String deviceAddress) {
            Log.i("BongUpgrade", "onDfuAborted() called with: deviceAddress = [" + deviceAddress + "]");
            // An abort or an error consumes an attempt, and the retry starts again from a fresh
            // scan rather than from startDfu.
            BongUpdateUtil.this.stopUpdate();
            BongUpdateUtil.this.onRetryUpdate();
        }

        public void onError(String deviceAddress, int error, int errorType, String message) {
            Log.i("BongUpgrade", "onError() called with: deviceAddress = [" + deviceAddress + "]" + ", error = [" + error + "]" + ", errorType = [" + errorType + "]" + ", message = [" + message + "]");
            BongUpdateUtil.this.stopUpdate();
            BongUpdateUtil.this.onRetryUpdate();
        }
    };

    private void enterUpdateModeSuccess()
    {
        EnterUpdateModelResultEvent event = new EnterUpdateModelResultEvent();
        BleAction.onNewEvent(event);
    }

    /**
     * Reads the MAC once, so both addresses stay fixed for the life of the singleton. It throws if
     * Bluetooth is missing or disabled; the static field then stays null and a later getInstance
     * call tries again.
     */
    private BongUpdateUtil(Application context)
    {
        this.mApplication = context;
        this.mHandler = new Handler(Looper.getMainLooper());
        this.mBleManager = BongUtil.getInstance(context).getBleManager();

        this.mMac = BleAction.getBleMac();
        this.mDfuMac = addMacOne(this.mMac);
        this.mTryIndex = 0;
        this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if ((this.mBluetoothAdapter == null) || (!this.mBluetoothAdapter.isEnabled()))
            throw new RuntimeException("ble not open");
    }

    public static BongUpdateUtil getInstance(Application context) {
        // Double-checked creation. Only the context from the first successful call is kept, and
        // contexts passed later are ignored.
        if (bongUpdateUtil == null)
            synchronized (BongUpdateUtil.class)
            {
                if (bongUpdateUtil == null)
                    bongUpdateUtil = new BongUpdateUtil(context);
            }
        return bongUpdateUtil;
    }

    /**
     * Both branches end in startDfuModel. A failed connect counts as an attempt through
     * onRetryUpdate.
     */
    public void enterDfuMode() {
        if (this.mBleManager.isConnected())
            startDfuModel();
        else
            connectToDevices();
    }

    public void startUpdate(String filePath, WeakReference<Handler> handler)
    {
        this.handler = handler;
        this.filePath = filePath;
        this.mTryIndex = 0;
        startUpdate(this.mTryIndex);
    }

    @RequiresApi(api = 18)
    private void startUpdate(int tryIndex) {
        Log.d("BongUpgrade", "startUpdate() called with: tryIndex = [" + tryIndex + "]");
        // onRetryUpdate raises the counter before calling here. The first failure therefore scans
        // again at index 1, and the second failure reaches 2 and reports -1.
        if (tryIndex < 2) {
            checkIsDfuModel();
        } else {
            Log.e("BongUpgrade", "startUpdate: 升级尝试结束，升级失败了");
            Handler H = this.handler.get();
            if (H != null)
                H.sendMessage(H.obtainMessage(-1));
        }
    }

    /**
     * Each attempt scans for up to 10 seconds. If onLeScan has not set the flag by then, the scan
     * stops and the attempt counts as failed.
     */
    private void checkIsDfuModel() {
        this.mFindDevice.set(false);

        this.mBluetoothAdapter.startLeScan(this.mLeScanCallback);

        this.mHandler.postDelayed(new Runnable()
        {
            public void run() {
                BongUpdateUtil.this.mBluetoothAdapter.stopLeScan(BongUpdateUtil.this.mLeScanCallback);
                synchronized (BongUpdateUtil.this.mFindDevice)
                {
                    if (!BongUpdateUtil.this.mFindDevice.get())
                        BongUpdateUtil.this.onRetryUpdate();
                }
            }
        }
        , 10000L);
    }

    private void connectToDevices()
    {
        this.mBleManager.connect(this.mMac, new BLEInitCallback()
        {
            public void onSuccess()
            {
                BongUpdateUtil.this.startDfuModel();
            }

            public boolean onFailure(int errorCode) {
                BongUpdateUtil.this.onRetryUpdate();
                return false;
            }
        });
    }

    private void onRetryUpdate() {
        this.mTryIndex += 1;
        startUpdate(this.mTryIndex);
    }

    private void startDfuModel() {
        // hexStringToBytes turns the ten hex characters into five bytes. The write is queued on
        // the BleManager, and its outcome arrives through XResponse.
        XWriteRequest msgCommand = new XWriteRequest(hexStringToBytes("2700000055"), new XResponse()
        {
            public void onError(Exception error)
            {
                Log.e("BongUpgrade", "encodeDfuMode onError: ", error);
                BongUpdateUtil.this.onRetryUpdate();
            }

            public void onCommandSuccess()
            {
                Log.i("BongUpgrade", "encodeDfuMode onCommandSuccess: ");
                // Success only posts the event. Scanning for the update-mode device begins only
                // when startUpdate is called.
                BongUpdateUtil.this.enterUpdateModeSuccess();
            }
        });
        this.mBleManager.addRequest(msgCommand);
    }

    private void startDfu(String dfuMac) {
        try {
            Log.i("BongUpgrade", "startDfu: dfu Mac = " + dfuMac);
            // The listener is registered on each attempt, and stopUpdate removes it on completion,
            // abort or error.
            DfuServiceInitiator starter = new DfuServiceInitiator(dfuMac).setKeepBond(false);

            DfuServiceListenerHelper.registerProgressListener(this.mApplication.getApplicationContext(), this.mDfuListener);

            starter.setZip(this.filePath);
            starter.start(this.mApplication.getApplicationContext(), DfuBaseService.class);
            Log.d("BongUpgrade", "startDfu ");
        } catch (Exception e) {
            // An exception during setup is only logged, and the caller's Handler receives no
            // message from this path.
            Log.e("BongUpgrade", "startDfu: ", e);
        }
    }

    private void stopUpdate() {
        DfuServiceListenerHelper.unregisterProgressListener(this.mApplication.getApplicationContext(), this.mDfuListener);
    }

    // Increments the last byte of the MAC address by one
    private String addMacOne(String mac) {
        // Parses the last two characters as hex, so the MAC must end in two hex digits. For
        // example, 0F becomes 16 and is formatted as 10. FF becomes 256 and is formatted as 100,
        // from which the substring keeps 00, so the byte wraps without carrying into the byte
        // before it.
        int a = Integer.parseInt(mac.substring(mac.length() - 2), 16);
        a++;
        String tmp = String.format("%02X", a);
        return mac.substring(0, mac.length() - 2) + tmp.substring(tmp.length() - 2);
    }

    /**
     * Returns null for null or empty input. Each pair of characters becomes one byte, high nibble
     * first: "4F" gives 4<<4 | 15 = 0x4F. With an odd length, the final character is dropped
     * because length/2 rounds down.
     */
    private byte[] hexStringToBytes(String hexString) {
        if ((hexString == null) || (hexString.equals("")))
            return null;
        // Upper-casing lets lowercase digits match the uppercase lookup string used by indexOf.
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++)
        {
            int pos = i * 2;
            d[i] = ((byte)("0123456789ABCDEF".indexOf(hexChars[pos]) << 4 | (byte)"0123456789ABCDEF".indexOf(hexChars[(pos + 1)])));
        }
        return d;
    }
}
