/*
 * Connects a screen on/off broadcast receiver to one listener. requestScreenStateUpdate stores the
 * listener, registers the receiver and reports the current state at once; stopScreenStateUpdate
 * unregisters the receiver and drops the listener.
 */
package com.elmetra.clubx.gps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elmetra.clubx.gps.utils.GPSCommonUtil;

/**
 * 监听屏幕亮/灭: 注册时先按当前状态回调一次, 之后随系统广播回调
 */
public class ScreenObserver {

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();
    }

    private final Context mContext;
    private ScreenStateListener mListener;

    private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive after the listener is dropped are ignored.
            if (mListener == null) {
                return;
            }
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                mListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                mListener.onScreenOff();
            }
        }
    };

    public ScreenObserver(Context context) {
        mContext = context;
    }

    public void requestScreenStateUpdate(ScreenStateListener listener) {
        mListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered in code because SCREEN_ON and SCREEN_OFF broadcasts are not delivered to
        // receivers declared in the manifest.
        mContext.registerReceiver(mScreenReceiver, filter);

        // The immediate callback means the caller does not wait for the next screen change to
        // learn the state.
        if (GPSCommonUtil.isScreenOn(mContext)) {
            mListener.onScreenOn();
        } else {
            mListener.onScreenOff();
        }
    }

    public void stopScreenStateUpdate() {
        // A null listener means the receiver is not registered, so a second stop call does
        // nothing.
        if (mListener != null) {
            mContext.unregisterReceiver(mScreenReceiver);
            mListener = null;
        }
    }
}
