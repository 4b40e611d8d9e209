package com.elmetra.clubx.wristband.bong.upgrade.dfu;

import android.content.Context;
import android.content.Intent;

/**
 * 启动一次 DFU: 目标设备地址 (升级模式下的地址) 和固件 zip 的路径
 */
public class DfuServiceInitiator {

    static final String EXTRA_DEVICE_ADDRESS = "dfu_device_address";
    static final String EXTRA_FILE_PATH = "dfu_file_path";
    static final String EXTRA_KEEP_BOND = "dfu_keep_bond";

    private final String deviceAddress;
    private String filePath;
    private boolean keepBond;

    public DfuServiceInitiator(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public DfuServiceInitiator setKeepBond(boolean keepBond) {
        this.keepBond = keepBond;
        return this;
    }

    public DfuServiceInitiator setZip(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public void start(Context context, Class<? extends DfuBaseService> service) {
        Intent intent = new Intent(context, service);
        intent.putExtra(EXTRA_DEVICE_ADDRESS, deviceAddress);
        intent.putExtra(EXTRA_FILE_PATH, filePath);
        intent.putExtra(EXTRA_KEEP_BOND, keepBond);
        context.startService(intent);
    }
}
