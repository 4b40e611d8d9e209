package com.dalrerel.ble.scan;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * LE scan that reports only the devices whose name contains one of the filter strings (case
 * sensitive). With no filter every named device is reported.
 */
public class BleScanner {
    private final BluetoothAdapter mAdapter;
    private String[] mFilters = new String[0];
    private BluetoothAdapter.LeScanCallback mLeScanCallback;

    public BleScanner(Application application) {
        BluetoothManager bm = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = bm == null ? null : bm.getAdapter();
    }

    public void filter(String... names) {
        mFilters = names == null ? new String[0] : names;
    }

    /**
     * Stops a scan still running, then starts a new one. Errors (Bluetooth off, scan refused) go
     * to callback.onError.
     */
    public void startLeScan(Context context, final BleScanCallback callback) {
        stopLeScan();
        if (mAdapter == null || !mAdapter.isEnabled()) {
            callback.onError(new IllegalStateException("bluetooth is off"));
            return;
        }
        mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                // The advertised name wins over the cached one.
                String name = scanRecord == null ? null : BleUtil.decodeName(scanRecord);
                if (name == null) {
                    name = device.getName();
                }
                if (accept(name)) {
                    callback.onScanResult(new BleDevice(device.getAddress(), name, rssi));
                }
            }
        };
        if (!mAdapter.startLeScan(mLeScanCallback)) {
            mLeScanCallback = null;
            callback.onError(new IllegalStateException("start le scan failed"));
        }
    }

    public void stopLeScan() {
        if (mAdapter != null && mLeScanCallback != null) {
            mAdapter.stopLeScan(mLeScanCallback);
        }
        mLeScanCallback = null;
    }

    private boolean accept(String name) {
        if (name == null) {
            return false;
        }
        if (mFilters.length == 0) {
            return true;
        }
        for (String f : mFilters) {
            if (f != null && name.contains(f)) {
                return true;
            }
        }
        return false;
    }
}
