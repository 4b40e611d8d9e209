package com.elmetra.clubx.wristband.jianyun.upgrade;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.elmetra.clubx.wristband.jianyun.upgrade.data.File;

/**
 * 固件升级 (SUOTA) 的参数和步骤: 目标设备、固件文件、存储类型、SPI 引脚、镜像区. processStep 处理
 * "BluetoothGattUpdate" 广播推进升级的每一步
 */
public abstract class BluetoothManager {

    protected Context context;
    protected BluetoothDevice device;
    protected String fileName;
    protected File file;
    protected int memoryType;
    protected int misoGpio;
    protected int mosiGpio;
    protected int csGpio;
    protected int sckGpio;
    protected int imageBank;

    public BluetoothManager(Context context) {
        this.context = context;
    }

    public abstract void processStep(Intent intent);

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setMemoryType(int memoryType) {
        this.memoryType = memoryType;
    }

    public void setMISO_GPIO(int gpio) {
        this.misoGpio = gpio;
    }

    public void setMOSI_GPIO(int gpio) {
        this.mosiGpio = gpio;
    }

    public void setCS_GPIO(int gpio) {
        this.csGpio = gpio;
    }

    public void setSCK_GPIO(int gpio) {
        this.sckGpio = gpio;
    }

    public void setImageBank(int imageBank) {
        this.imageBank = imageBank;
    }
}
