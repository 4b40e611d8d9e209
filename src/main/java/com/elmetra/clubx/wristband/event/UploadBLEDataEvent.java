package com.elmetra.clubx.wristband.event;

/**
 * 上传本机的数据到后台
 */

public class UploadBLEDataEvent {
}
