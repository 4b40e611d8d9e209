package com.samsung.android.sdk;

/**
 * Stand-in for the Samsung SDK's SsdkUnsupportedException (Samsung Motion SDK, not served): thrown
 * when the device does not support the SDK. The JVM host is never a Samsung device, so
 * Smotion.initialize always throws it.
 */
public class SsdkUnsupportedException extends Exception {

    public SsdkUnsupportedException(String message) {
        super(message);
    }
}
