package com.dalrerel.ble.x.request;

/**
 * Outcome of a request, called on the main thread.
 */
public interface XResponse {
    /**
     * The request failed (write refused, timeout, link lost, band busy); nothing else follows.
     */
    void onError(Exception e);

    /**
     * Every frame of the command was written and acknowledged.
     */
    void onCommandSuccess();
}
