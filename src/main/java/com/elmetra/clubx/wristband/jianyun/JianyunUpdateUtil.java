/*
 * Keeps one process-wide updater that owns a SuotaManager built from a weakly held context. It can
 * start a DeviceConnectTask for the manager's current device, and that task's progress updates put
 * the GATT handle into BluetoothGattSingleton. onConnectComplete swaps in a fresh SuotaManager
 * that keeps the same device and sets the file name "upgrade.bin". If the context has been
 * collected, weakContext.get() returns null and that null is what the managers and the task
 * receive.
 */
package com.elmetra.clubx.wristband.jianyun;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.elmetra.clubx.wristband.jianyun.upgrade.BluetoothManager;
import com.elmetra.clubx.wristband.jianyun.upgrade.SuotaManager;
import com.elmetra.clubx.wristband.jianyun.upgrade.bluetooth.BluetoothGattSingleton;
import com.elmetra.clubx.wristband.jianyun.upgrade.bluetooth.DeviceConnectTask;

import java.lang.ref.WeakReference;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class JianyunUpdateUtil {

    /**
     * Uses a synchronized method plus a class lock, so only the first caller's context is stored;
     * weakContext passed on later calls is ignored.
     */
    public static synchronized JianyunUpdateUtil getInstance(WeakReference<Context> weakContext) {
        if (JianyunUpdateUtil.instance == null) {
            synchronized (JianyunUpdateUtil.class) {
                if (JianyunUpdateUtil.instance == null) {
                    JianyunUpdateUtil.instance = new JianyunUpdateUtil(weakContext);
                }
            }
        }
        return JianyunUpdateUtil.instance;
    }

    private static JianyunUpdateUtil instance = null;

    public BluetoothManager bluetoothManager;
    private DeviceConnectTask connectTask;
    private WeakReference<Context> weakContext;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private JianyunUpdateUtil(WeakReference<Context> weakContext) {
        this.weakContext = weakContext;
        if (bluetoothManager == null) {
            // The referent may already be gone, in which case the manager is built with a null
            // context.
            bluetoothManager = new SuotaManager(weakContext.get());
        }
    }

    public BluetoothManager getBluetoothManager() {
        return bluetoothManager;
    }

    public void onConnectComplete() {
        // The device is read from the old manager before it is replaced, so it can be handed to
        // the new one.
        BluetoothDevice bluetoothDevice = bluetoothManager.getDevice();
        bluetoothManager = new SuotaManager(weakContext.get());
        bluetoothManager.setDevice(bluetoothDevice);
        bluetoothManager.setFileName("upgrade.bin");
    }

    public void startDeviceConncetTask() {
        // Each call builds a new task and overwrites connectTask.
        connectTask = new DeviceConnectTask(weakContext.get(), bluetoothManager.getDevice()) {
            @Override
            protected void onProgressUpdate(BluetoothGatt... values) {
                // Only the first published GATT value is stored.
                BluetoothGattSingleton.setGatt(values[0]);
            }
        };
        connectTask.execute();
    }
}
