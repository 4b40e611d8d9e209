package com.elmetra.clubx.base.entity;

/**
 * Failure handed to DataCallback.onFailure: code is a server code ("unauthorized",
 * "logined_other_device"...), an HTTP status or a local one ("-100", "-200"); detail is the
 * message.
 */
public class Error {
    private String code;
    private String detail;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
