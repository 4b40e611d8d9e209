package com.dalrerel.ble.scan;

/**
 * One scan hit: address, advertised name (may be null) and signal strength.
 */
public class BleDevice {
    public String mac;
    public String name;
    public int rssi;

    public BleDevice(String mac, String name, int rssi) {
        this.mac = mac;
        this.name = name;
        this.rssi = rssi;
    }
}
