/*
 * Immutable pair of firmware version and hardware model integers, set once by the constructor and
 * only read afterwards.
 */
package com.elmetra.clubx.base.entity;

public class BLEDeviceInfoBean {
    private int version;// 固件版本号
    private int model;// 硬件模式

    public BLEDeviceInfoBean(int version, int model) {
        this.version = version;
        this.model = model;
    }

    public int getVersion() {
        return version;
    }

    public int getModel() {
        return model;
    }
}
