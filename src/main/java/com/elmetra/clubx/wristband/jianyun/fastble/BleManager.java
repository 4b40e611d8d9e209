package com.elmetra.clubx.wristband.jianyun.fastble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.elmetra.clubx.wristband.jianyun.fastble.conn.BleCharacterCallback;
import com.elmetra.clubx.wristband.jianyun.fastble.conn.BleGattCallback;
import com.elmetra.clubx.wristband.jianyun.fastble.data.ScanResult;
import com.elmetra.clubx.wristband.jianyun.fastble.exception.NotFoundDeviceException;
import com.elmetra.clubx.wristband.jianyun.fastble.exception.OtherException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 一条 GATT 连接: 连接设备, 打开特征的通知, 写特征. 写应答 (onCharacteristicWrite) 和通知
 * (onCharacteristicChanged) 按特征 UUID 交给对应的 BleCharacterCallback.onSuccess
 */
public class BleManager {

    private static final String CCCD_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    private Context context;
    private BluetoothGatt bluetoothGatt;
    private BleGattCallback gattCallback;
    private boolean connected;
    private boolean closed;
    private final Map<UUID, BleCharacterCallback> writeCallbacks = new HashMap<>();
    private final Map<UUID, BleCharacterCallback> notifyCallbacks = new HashMap<>();

    public BleManager(Context context) {
        this.context = context;
    }

    private final BluetoothGattCallback coreGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (closed || gattCallback == null) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connected = true;
                gattCallback.onConnectSuccess(gatt, status);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                if (connected) {
                    connected = false;
                    gattCallback.onDisConnected(gatt, status, new OtherException("GATT disconnected, status " + status));
                } else {
                    gattCallback.onConnectError(new OtherException("GATT connect failed, status " + status));
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (!closed && gattCallback != null) {
                gattCallback.onServicesDiscovered(gatt, status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            BleCharacterCallback callback = writeCallbacks.get(characteristic.getUuid());
            if (closed || callback == null) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                callback.onSuccess(characteristic);
            } else {
                callback.onFailure(new OtherException("write failed, status " + status));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            BleCharacterCallback callback = notifyCallbacks.get(characteristic.getUuid());
            if (!closed && callback != null) {
                callback.onSuccess(characteristic);
            }
        }
    };

    /**
     * 连接成功/失败/断开通过 callback 回调; 设备为空时直接回调 onConnectError
     */
    public void connectDevice(ScanResult scanResult, boolean autoConnect, BleGattCallback callback) {
        closeBluetoothGatt();
        closed = false;
        connected = false;
        gattCallback = callback;
        if (scanResult == null || scanResult.getDevice() == null) {
            callback.onConnectError(new NotFoundDeviceException());
            return;
        }
        bluetoothGatt = scanResult.getDevice().connectGatt(context, autoConnect, coreGattCallback);
        if (bluetoothGatt == null) {
            callback.onConnectError(new OtherException("connectGatt returned null"));
        }
    }

    /**
     * 打开通知并写入 CCCD; 服务或特征不存在、系统拒绝时返回 false
     */
    public boolean notify(String serviceUuid, String characteristicUuid, BleCharacterCallback callback) {
        BluetoothGattCharacteristic characteristic = characteristic(serviceUuid, characteristicUuid);
        boolean ok = characteristic != null && bluetoothGatt.setCharacteristicNotification(characteristic, true);
        if (ok) {
            notifyCallbacks.put(characteristic.getUuid(), callback);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(CCCD_UUID));
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                ok = bluetoothGatt.writeDescriptor(descriptor);
            }
        }
        callback.onInitiatedResult(ok);
        return ok;
    }

    /**
     * 写一条数据, 写应答回调 callback.onSuccess; 未能发出时返回 false
     */
    public boolean writeDevice(String serviceUuid, String characteristicUuid, byte[] data, BleCharacterCallback callback) {
        BluetoothGattCharacteristic characteristic = characteristic(serviceUuid, characteristicUuid);
        if (characteristic == null || data == null) {
            callback.onInitiatedResult(false);
            return false;
        }
        writeCallbacks.put(characteristic.getUuid(), callback);
        characteristic.setValue(data);
        boolean ok = bluetoothGatt.writeCharacteristic(characteristic);
        callback.onInitiatedResult(ok);
        return ok;
    }

    /**
     * 断开并释放连接; 之后不再回调
     */
    public void closeBluetoothGatt() {
        closed = true;
        connected = false;
        writeCallbacks.clear();
        notifyCallbacks.clear();
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    private BluetoothGattCharacteristic characteristic(String serviceUuid, String characteristicUuid) {
        if (bluetoothGatt == null || closed) {
            return null;
        }
        BluetoothGattService service = bluetoothGatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
    }
}
