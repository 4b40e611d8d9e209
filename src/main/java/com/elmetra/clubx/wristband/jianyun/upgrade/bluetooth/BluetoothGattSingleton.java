package com.elmetra.clubx.wristband.jianyun.upgrade.bluetooth;

import android.bluetooth.BluetoothGatt;

/**
 * 升级用的那条 GATT 连接, 由 DeviceConnectTask 建立后放在这里, SuotaManager 从这里取
 */
public class BluetoothGattSingleton {

    private static BluetoothGatt gatt;

    public static BluetoothGatt getGatt() {
        return gatt;
    }

    public static void setGatt(BluetoothGatt gatt) {
        BluetoothGattSingleton.gatt = gatt;
    }
}
