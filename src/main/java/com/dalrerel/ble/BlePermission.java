/*
 * Checks whether the given context holds the Bluetooth, Bluetooth admin and fine location
 * permissions, returning true only when all three are granted.
 */
package com.dalrerel.ble;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class BlePermission {
    public static boolean checkBlePermission(Context context) {
        int bluetooth = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH);
        int bluetoothAdmin = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADMIN);
        int accessLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);


        // Each permission that is not granted is added here in the order checked; only whether the
        // list ends up empty decides the result.
        List<String> list = new ArrayList<>();

        if (bluetooth != PackageManager.PERMISSION_GRANTED) {
            list.add(Manifest.permission.BLUETOOTH);
        }

        if (bluetoothAdmin != PackageManager.PERMISSION_GRANTED) {
            list.add(Manifest.permission.BLUETOOTH_ADMIN);
        }
        if (accessLocation != PackageManager.PERMISSION_GRANTED) {
            list.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        //如果需要的权限都被允许了,返回true
        return list.isEmpty();
    }
}
