/*
 * Base for BLE operation callbacks: subclasses report whether an operation was initiated and any
 * BleException failure, and a GATT callback can be attached.
 */
package com.elmetra.clubx.wristband.jianyun.fastble.conn;

import android.bluetooth.BluetoothGattCallback;

import com.elmetra.clubx.wristband.jianyun.fastble.exception.BleException;

/**
 * 回调抽象类
 */
public abstract class BleCallback {

    private BluetoothGattCallback bluetoothGattCallback;

    public abstract void onInitiatedResult(boolean result);

    public abstract void onFailure(BleException exception);

    /**
     * Returns this so the setter can be chained right after construction.
     */
    public BleCallback setBluetoothGattCallback(BluetoothGattCallback bluetoothGattCallback) {
        this.bluetoothGattCallback = bluetoothGattCallback;
        return this;
    }
}
