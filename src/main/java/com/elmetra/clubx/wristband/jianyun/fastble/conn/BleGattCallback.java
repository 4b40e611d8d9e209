package com.elmetra.clubx.wristband.jianyun.fastble.conn;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import com.elmetra.clubx.wristband.jianyun.fastble.exception.BleException;

/**
 * 连接回调: BleManager 把 GATT 的连接状态翻译成下面三个方法, 服务发现等其余回调原样转给本类
 */
public abstract class BleGattCallback extends BluetoothGattCallback {

    public abstract void onConnectSuccess(BluetoothGatt gatt, int status);

    public abstract void onConnectError(BleException exception);

    public abstract void onDisConnected(BluetoothGatt gatt, int status, BleException exception);
}
