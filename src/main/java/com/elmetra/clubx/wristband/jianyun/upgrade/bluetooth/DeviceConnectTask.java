/*
 * Opens a GATT connection to the given device on a background thread and hands the connection
 * object out through publishProgress as soon as connectGatt returns, before the link is actually
 * up. GattCallback then turns the link's events into broadcasts: every connection-state change,
 * descriptor writes that succeed, every characteristic write result, and the first byte of each
 * notification. The order of events is fixed: a STATE_CONNECTED change starts service discovery,
 * and only a successful discovery stores the gatt in BluetoothGattSingleton and posts
 * OnConnectCompleteEvent. Receivers can therefore use the gatt from BluetoothGattSingleton only
 * after that event.
 */
package com.elmetra.clubx.wristband.jianyun.upgrade.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.wristband.event.OnConnectCompleteEvent;

/**
 * 连接处于升级模式的手环. 连接本身通过 publishProgress 交出; GATT 回调变成广播:
 * "ConnectionState" (state = 连接状态), "BluetoothGattUpdate" (step 2 = 通知已打开,
 * characteristic = 写应答的特征, value = 手环上报的状态); 服务发现完成后发 OnConnectCompleteEvent
 */
public class DeviceConnectTask extends AsyncTask<Void, BluetoothGatt, Boolean> {

    /**
     * Used only for connectGatt; the callback is given the application context derived from it,
     * not this one.
     */
    private Context context;
    private BluetoothDevice device;

    public DeviceConnectTask(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // autoConnect is false, so this is a single direct connection attempt whose outcome
        // arrives later in onConnectionStateChange; a null gatt ends the task with false and
        // publishes nothing.
        BluetoothGatt gatt = device.connectGatt(context, false, new GattCallback(context.getApplicationContext()));
        if (gatt == null) {
            return false;
        }
        // The gatt published here is not yet connected; readiness is signalled separately by
        // OnConnectCompleteEvent.
        publishProgress(gatt);
        return true;
    }

    /**
     * A static nested class, so the callback holds no reference to the task object, only to the
     * context it was given.
     */
    private static class GattCallback extends BluetoothGattCallback {
        private Context context;

        GattCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Broadcast for every state change, disconnects included; "state" carries the
            // BluetoothProfile constant unchanged.
            Intent intent = new Intent("ConnectionState");
            intent.putExtra("state", newState);
            context.sendBroadcast(intent);
            // Discovery starts only here, so onServicesDiscovered (and with it the singleton and
            // the completion event) can only follow a connected state.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // On a failed discovery nothing is stored or posted, so anyone waiting for
            // OnConnectCompleteEvent gets no signal.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothGattSingleton.setGatt(gatt);
                CEventBus.getDefault().post(new OnConnectCompleteEvent());
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // A failed descriptor write (enabling notifications) drops the link and sends no step
            // broadcast; step 2 means the write succeeded.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
                return;
            }
            Intent intent = new Intent("BluetoothGattUpdate");
            intent.putExtra("step", 2);
            context.sendBroadcast(intent);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Sent for every write, successful or not; receivers must check "status" against
            // GATT_SUCCESS and match "characteristic" by its UUID string.
            Intent intent = new Intent("BluetoothGattUpdate");
            intent.putExtra("characteristic", characteristic.getUuid().toString());
            intent.putExtra("status", status);
            context.sendBroadcast(intent);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Only the first byte is reported, read as unsigned 0..255 (byte 0x81 gives 129); a
            // null or empty value is reported as -1, which no real byte can produce.
            byte[] value = characteristic.getValue();
            Intent intent = new Intent("BluetoothGattUpdate");
            intent.putExtra("value", value == null || value.length == 0 ? -1 : value[0] & 0xFF);
            context.sendBroadcast(intent);
        }
    }
}
