package com.elmetra.clubx.wristband.jianyun.fastble.data;

import android.bluetooth.BluetoothDevice;

/**
 * 一次扫描到的设备: 设备、信号强度、广播数据、时间
 */
public class ScanResult {

    private BluetoothDevice device;
    private int rssi;
    private byte[] scanRecord;
    private long timestampNanos;

    public ScanResult(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampNanos) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.timestampNanos = timestampNanos;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public long getTimestampNanos() {
        return timestampNanos;
    }
}
