/*
 * Entry point tying scanning, connecting and device management together. The scanner is built
 * lazily and reused. connect creates a new XBleManager on each call and forwards its success or
 * failure to the caller. fetchBongManager wraps the current connection in a BongXManager once.
 * disconnect quits the connection and drops both managers. The required order is connect, then
 * fetchBongManager after success, then disconnect before the next connect.
 */
package com.dalrerel.sdk;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.dalrerel.ble.BLEInitCallback;
import com.dalrerel.ble.BleManager;
import com.dalrerel.ble.scan.BleScanCallback;
import com.dalrerel.ble.scan.BleScanner;
import com.dalrerel.ble.x.XBleManager;

public class Bong {
    private Application mApplication;
    private BleScanner mBleScanner;
    private BongManager mBongManager;
    private BleManager mBleManager;

    public Bong(Application application) {
        mApplication = application;
    }

    /**
     * The scanner is created on first use under the instance lock and kept for the life of this
     * object; disconnect does not clear it.
     */
    private BleScanner getScanner() {
        if (mBleScanner == null) {
            synchronized (this) {
                if (mBleScanner == null)
                    mBleScanner = new BleScanner(mApplication);
            }
        }
        return mBleScanner;
    }

    public void filter(String... bleName) {
        getScanner().filter(bleName);
    }

    /**
     * reference: {@link android.bluetooth.BluetoothAdapter#startLeScan(android.bluetooth.BluetoothAdapter.LeScanCallback)}
     */
    public void startLeScan(@NonNull Context context, @NonNull BleScanCallback callback) {
        getScanner().startLeScan(context, callback);
    }

    public void stopLeScan() {
        getScanner().stopLeScan();
    }


    /**
     * connect to mac address device with callback
     */
    public void connect(String address, final BLEInitCallback callback) {
        // Any earlier manager is overwritten without being quit. An existing mBongManager is also
        // kept, so without disconnect, fetchBongManager would keep returning a manager bound to
        // the old connection.
        mBleManager = new XBleManager(mApplication);
        mBleManager.connect(address, new BLEInitCallback() {
            @Override
            public void onSuccess() {
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public boolean onFailure(int state) {
                // The caller's return value is ignored, and false is always returned to the
                // underlying manager.
                if (callback != null)
                    callback.onFailure(state);
                return false;
            }
        });
    }

    public BleManager getBleManager() {
        return mBleManager;
    }

    /**
     * call this when {@link #connect(String, BLEInitCallback)} success,You must call {@link #disconnect()} before you call connect again
     *
     * @return the BongManager; if connect was never called, throws an IllegalStateException
     */
    public synchronized BongManager fetchBongManager() {
        if (mBleManager == null) {
            Log.e("Bong", "createBongManager: mBleManager is null ,you must call connect(address,callback) at before");
            throw new IllegalStateException("createBongManager: mBleManager is null ,you must call connect(address,callback) at before");
        }

        // Built once per connection; repeated calls return the same instance until disconnect
        // clears it.
        if (mBongManager == null) {
            mBongManager = new BongXManager(mBleManager);
        }
        return mBongManager;
    }

    public void disconnect() {
        // quit runs before the field is nulled so the old connection is shut down; afterwards
        // isConnected reports false.
        if (mBleManager != null) {
            mBleManager.quit();
            mBleManager = null;
        }
        if (mBongManager != null) {
            mBongManager = null;
        }
    }

    public boolean isConnected() {
        // Returns false when connect has never been called or after disconnect; otherwise it
        // defers to the manager's own state.
        return mBleManager != null ? mBleManager.isConnected() : false;
    }


}
