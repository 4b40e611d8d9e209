package com.dalrerel.ble;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dalrerel.ble.x.request.XRequest;

/**
 * The link to one band: connect, a queue of requests, quit. Link state changes are sent as a local
 * broadcast {@link #ACTION_STATE_CHANGE} with the String extra {@link #EXTRA_STATE}.
 */
public abstract class BleManager {
    public static final String ACTION_STATE_CHANGE = "cn.dalrerel.bong.ble_state_change";
    public static final String EXTRA_STATE = "state";
    /**
     * The link came up.
     */
    public static final String STATE_CONNECTED = "CONNECTED";
    /**
     * The link was lost without quit().
     */
    public static final String STATE_CONNECTION_BREAK = "CONNECTION_BREAK";
    /**
     * quit() closed the link.
     */
    public static final String STATE_DISCONNECTING = "DISCONNECTING";

    protected final Application mApplication;

    protected BleManager(Application application) {
        mApplication = application;
    }

    public abstract void connect(String mac, BLEInitCallback callback);

    /**
     * Closes the link. Requests still queued end with onError.
     */
    public abstract void quit();

    public abstract boolean isConnected();

    /**
     * Queues the request; requests run one at a time in the order added. Safe from any thread.
     */
    public abstract void addRequest(XRequest request);

    /**
     * The advertised name of the connected band, or null.
     */
    public abstract String readDeviceName();

    protected void sendStateBroadcast(String state) {
        Intent intent = new Intent(ACTION_STATE_CHANGE);
        intent.putExtra(EXTRA_STATE, state);
        LocalBroadcastManager.getInstance(mApplication).sendBroadcast(intent);
    }
}
