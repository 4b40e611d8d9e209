package com.samsung.android.sdk.motion;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

/**
 * Stand-in for the Samsung Motion SDK entry point (not served). The SDK only works on Samsung
 * devices with its motion service; this host has none, so initialize reports the device as
 * unsupported and no feature is ever enabled.
 */
public class Smotion {

    private boolean initialized;

    public Smotion() {
    }

    public void initialize(Context context) throws SsdkUnsupportedException {
        initialized = false;
        throw new SsdkUnsupportedException("Samsung motion service is not available on this device");
    }

    public boolean isFeatureEnabled(int type) {
        return initialized;
    }

    boolean isInitialized() {
        return initialized;
    }
}
