/*
 * Adds a success hook that receives the characteristic the operation concerned.
 */
package com.elmetra.clubx.wristband.jianyun.fastble.conn;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * 回调抽象类
 */
public abstract class BleCharacterCallback extends BleCallback {

    public abstract void onSuccess(BluetoothGattCharacteristic characteristic);
}
