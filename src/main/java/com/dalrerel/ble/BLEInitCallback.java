package com.dalrerel.ble;

/**
 * Result of {@link BleManager#connect(String, BLEInitCallback)}, called on the main thread.
 */
public interface BLEInitCallback {
    /**
     * The link is up: services found and notifications on, so requests can be added.
     */
    void onSuccess();

    /**
     * @param state the GATT status that ended the attempt (BluetoothGatt.GATT_FAILURE when the
     *              phone side failed: Bluetooth off, service missing, write refused)
     * @return true to let the manager try the same address once more
     */
    boolean onFailure(int state);
}
