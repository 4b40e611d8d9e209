/*
 * Holds one error string, set only by the constructor and never checked for null or empty.
 */
package com.elmetra.clubx.wristband.event;

/**
 * 升级失败通知，携带错误信息
 */

public class UpgradeErrorEvent {

    private String errorInfo;

    public UpgradeErrorEvent(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
