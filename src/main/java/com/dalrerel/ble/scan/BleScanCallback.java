package com.dalrerel.ble.scan;

/**
 * Scan results of {@link BleScanner}. onScanResult runs on the Bluetooth thread.
 */
public interface BleScanCallback {
    void onScanResult(BleDevice bleDevice);

    void onError(Exception e);
}
