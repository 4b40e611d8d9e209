/*
 * Starts PedometerService when the device finishes booting and again when the user unlocks the
 * screen, logging each trigger. An exception from the unlock-time start is swallowed; the
 * boot-time start has no such guard.
 */
package com.elmetra.clubx.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elmetra.clubx.base.util.log.LogUtil;

public class BootBroadcastReceiver extends BroadcastReceiver {

    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            LogUtil.d("PedometerService", "BOOT_COMPLETED");
            LogUtil.v("devtag6", "bootloader 0");
            Intent serviceIntent = new Intent(mContext, PedometerService.class);
            mContext.startService(serviceIntent);
            LogUtil.i("startPedometerService", "start service on boot broad receiver");
        }
        // If the service is already running, startService delivers another start command to it
        // rather than creating a second instance.
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            LogUtil.d("count", "ACTION_USER_PRESENT");
            CLog.i("devtag", "ACTION_USER_PRESENT");
            // 解锁
            try {
                Intent serviceIntent = new Intent(mContext, PedometerService.class);
                mContext.startService(serviceIntent);
                CLog.i("startPedometerService", "start service on boot broad receiver");
            } catch (Exception e) {
            }
        }
    }
}
