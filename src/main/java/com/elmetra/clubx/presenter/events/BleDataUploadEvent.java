package com.elmetra.clubx.presenter.events;

/**
 * title : ble蓝牙数据上传成功
 * package : com.elmetra.clubx.presenter.events
 * description :
 */

public class BleDataUploadEvent {
}
