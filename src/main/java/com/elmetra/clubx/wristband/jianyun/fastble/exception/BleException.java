package com.elmetra.clubx.wristband.jianyun.fastble.exception;

/**
 * Description: 蓝牙异常基类. code: 100 超时, 102 其他, 103 未找到设备
 */
public abstract class BleException {

    private int code;
    private String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
