package com.elmetra.clubx.wristband.bong.upgrade.dfu;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * 把固件 zip 传给处于 DFU 模式的手环: 连接设备, 找到 DFU 服务, 把文件按 20 字节一包依次写入
 * 数据特征 (每包等写应答), 写完断开. 进度和结果交给 DfuServiceListenerHelper 登记的监听.
 * 找不到设备、服务或文件时回调 onError
 */
public class DfuBaseService extends Service {

    public static final UUID DFU_SERVICE_UUID = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");
    public static final UUID DFU_PACKET_UUID = UUID.fromString("5a0d3002-6e1f-4b8c-a1d4-3c7e9b2f6a10");
    private static final int PACKET_SIZE = 20;
    public static final int ERROR_DEVICE_DISCONNECTED = 4096;
    public static final int ERROR_FILE_ERROR = 4098;
    public static final int ERROR_SERVICE_NOT_FOUND = 4102;
    public static final int ERROR_TYPE_OTHER = 0;

    private final Handler main = new Handler(Looper.getMainLooper());
    private String address;
    private byte[] firmware;
    private int offset;
    private boolean finished;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        address = intent == null ? null : intent.getStringExtra(DfuServiceInitiator.EXTRA_DEVICE_ADDRESS);
        String path = intent == null ? null : intent.getStringExtra(DfuServiceInitiator.EXTRA_FILE_PATH);
        finished = false;
        offset = 0;
        try {
            firmware = read(path);
        } catch (IOException e) {
            error(ERROR_FILE_ERROR, "无法读取固件文件 " + path);
            return START_NOT_STICKY;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || address == null) {
            error(ERROR_DEVICE_DISCONNECTED, "没有蓝牙或目标设备");
            return START_NOT_STICKY;
        }
        for (DfuProgressListener l : DfuServiceListenerHelper.listeners()) {
            l.onDeviceConnecting(address);
        }
        adapter.getRemoteDevice(address).connectGatt(this, false, callback);
        return START_NOT_STICKY;
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, final int newState) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        for (DfuProgressListener l : DfuServiceListenerHelper.listeners()) {
                            l.onDeviceConnected(address);
                        }
                        gatt.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED && !finished) {
                        gatt.close();
                        error(ERROR_DEVICE_DISCONNECTED, "连接断开");
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    BluetoothGattService service = gatt.getService(DFU_SERVICE_UUID);
                    if (service == null || service.getCharacteristic(DFU_PACKET_UUID) == null) {
                        finished = true;
                        gatt.disconnect();
                        gatt.close();
                        error(ERROR_SERVICE_NOT_FOUND, "设备没有 DFU 服务");
                        return;
                    }
                    for (DfuProgressListener l : DfuServiceListenerHelper.listeners()) {
                        l.onDfuProcessStarting(address);
                        l.onDfuProcessStarted(address);
                    }
                    writeNext(gatt, service.getCharacteristic(DFU_PACKET_UUID));
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        finished = true;
                        gatt.disconnect();
                        gatt.close();
                        error(status, "写入失败");
                        return;
                    }
                    offset = Math.min(firmware.length, offset + PACKET_SIZE);
                    int percent = firmware.length == 0 ? 100 : offset * 100 / firmware.length;
                    for (DfuProgressListener l : DfuServiceListenerHelper.listeners()) {
                        l.onProgressChanged(address, percent, 0f, 0f, 1, 1);
                    }
                    writeNext(gatt, characteristic);
                }
            });
        }
    };

    private void writeNext(BluetoothGatt gatt, BluetoothGattCharacteristic packet) {
        if (offset >= firmware.length) {
            finished = true;
            List<DfuProgressListener> listeners = DfuServiceListenerHelper.listeners();
            for (DfuProgressListener l : listeners) {
                l.onFirmwareValidating(address);
                l.onDeviceDisconnecting(address);
            }
            gatt.disconnect();
            gatt.close();
            for (DfuProgressListener l : listeners) {
                l.onDeviceDisconnected(address);
                l.onDfuCompleted(address);
            }
            stopSelf();
            return;
        }
        packet.setValue(Arrays.copyOfRange(firmware, offset, Math.min(firmware.length, offset + PACKET_SIZE)));
        if (!gatt.writeCharacteristic(packet)) {
            finished = true;
            gatt.disconnect();
            gatt.close();
            error(ERROR_DEVICE_DISCONNECTED, "写入失败");
        }
    }

    private void error(int error, String message) {
        for (DfuProgressListener l : DfuServiceListenerHelper.listeners()) {
            l.onError(address, error, ERROR_TYPE_OTHER, message);
        }
        stopSelf();
    }

    private static byte[] read(String path) throws IOException {
        if (path == null) {
            throw new IOException("no file");
        }
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
