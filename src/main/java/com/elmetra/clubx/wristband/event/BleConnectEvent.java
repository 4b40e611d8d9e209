package com.elmetra.clubx.wristband.event;

/**
 * 连接手环: 名称、MAC, clearDevice 表示新绑定 (连接后清除手环数据)
 */
public class BleConnectEvent {
    private String name;
    private String mac;
    private boolean clearDevice;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public boolean isClearDevice() {
        return clearDevice;
    }

    public void setClearDevice(boolean clearDevice) {
        this.clearDevice = clearDevice;
    }
}
