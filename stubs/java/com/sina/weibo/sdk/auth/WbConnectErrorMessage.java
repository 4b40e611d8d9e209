/*
 * Stand-in for com.sina.weibo.sdk.auth.WbConnectErrorMessage (Sina Weibo SDK, not served).
 */
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
    private final String errorMessage;

    public WbConnectErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
