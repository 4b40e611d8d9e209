/*
 * Adds run-mode motion detection on top of the accelerometer pedometer. The parent counts each
 * sample first; while running, the sample is then forwarded to onRunModeChangedCallback. While
 * running or paused in run mode, each sample is also checked about every 100 ms for how sharply
 * acceleration changed. A sharp change calls wakeUp and a gentle one calls beginSleep.
 */
package com.elmetra.clubx.pedometer;

import android.content.Context;
import android.hardware.SensorEvent;

public class PedometerElmetraSports extends PedometerElmetra {

    private static PedometerElmetraSports pedometerElmetraSports;
    public void setOnRunModeChangedCallback(OnRunModeChangedCallback onRunModeChangedCallback) {
        this.onRunModeChangedCallback = onRunModeChangedCallback;
    }

    private OnRunModeChangedCallback onRunModeChangedCallback;
    private int fSensorX = 0;
    private int fSensorY = 0;
    private int fSensorZ = 0;
    private long mCount;
    private float x;
    private float y;
    private float z;
    private float last_x;
    private float last_y;
    private float last_z;
    private long lastUpdate;
    private PedometerElmetraSports(Context context){
        super(context);
    }

    /**
     * This singleton is separate from PedometerElmetra.getInstance, which holds its own instance.
     */
    public static PedometerElmetraSports getInstance(Context context){
        if(pedometerElmetraSports == null){
            pedometerElmetraSports = new PedometerElmetraSports(context);
        }
        return pedometerElmetraSports;
    }

    @Override
    protected void handleSensorEvent(SensorEvent event) {
        // Counting runs first, so the parent has updated its totals and rate before the callback
        // sees the event. checkRunMode also runs during PAUSE, so wakeUp and beginSleep keep
        // firing while paused.
        super.handleSensorEvent(event);
        if (mRunStatus == RunStatus.RUNNING && onRunModeChangedCallback != null) {
            onRunModeChangedCallback.onSensorChanged(event);
        }
        if(mRunStatus == RunStatus.RUNNING || mRunStatus == RunStatus.PAUSE) {
            checkRunMode(event);
        }
    }

    private void checkRunMode(SensorEvent event){
        if(StepCore.getInstance(this.mContext).isRunMode) {
            mCount++;
            // Each axis is scaled by 10, offset by 200 and then truncated: 9.81 gives 298.
            fSensorX = (int) (event.values[0] * 10 + 200);
            fSensorY = (int) (event.values[1] * 10 + 200);
            fSensorZ = (int) (event.values[2] * 10 + 200);

            long curTime = System.currentTimeMillis();
            // Samples within 100 ms of the last check are skipped. lastUpdate starts at 0, so the
            // first check sees a very large diffTime and a speed near zero, and calls beginSleep.
            if (curTime - lastUpdate > 100) {
                long diffTime = (curTime - lastUpdate);
                lastUpdate = curTime;
                x = event.values[0];
                y = event.values[1];
                z = event.values[2];
                float deltaX = x - last_x;
                float deltaY = y - last_y;
                float deltaZ = z - last_z;
                last_x = x;
                last_y = y;
                last_z = z;
                // This is the size of the change in acceleration since the last check, per
                // millisecond, scaled by 10000. For example, deltas of (3, 4, 0) over 120 ms give
                // 5 / 120 * 10000 ≈ 417, which reaches 400 and calls wakeUp.
                double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)
                        / diffTime * 10000;
                if (speed >= 400) {
                    CLog.i("---------------speed----------", String.valueOf(speed));
                    CLog.i("---------------step----------", String.valueOf(count++));
                    if (onRunModeChangedCallback != null) {
                        onRunModeChangedCallback.wakeUp();
                    }
                } else {
                    if (onRunModeChangedCallback != null) {
                        onRunModeChangedCallback.beginSleep();
                    }
                }
            }
        }
    }

    /**
     * wakeUp and beginSleep come from checkRunMode in run mode; onSensorChanged receives every
     * accelerometer event while RUNNING.
     */
    public interface OnRunModeChangedCallback{
        void wakeUp();
        void beginSleep();
        void onSensorChanged(SensorEvent event);
    }

    private  long count = 0;
}
