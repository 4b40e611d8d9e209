/*
 * Extends the step-counter pedometer by also registering the accelerometer, using the same
 * inherited listener and the same timing rules. Start, stop and counting all come from
 * PedometerCounter; only registration and the singleton differ. The inherited unRegistGSensor
 * calls unregisterListener with just the listener, which releases both sensors at once.
 */
package com.elmetra.clubx.pedometer;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

public class PedometerCounterWithGsensor extends PedometerCounter {
    private static PedometerCounterWithGsensor pedometerCG;

    /**
     * Reuses the parent setup, then overwrites sensorType so this variant reports its own value.
     */
    protected PedometerCounterWithGsensor(Context context) {
        super(context);
        sensorType = 5;
    }

    @TargetApi(value = Build.VERSION_CODES.KITKAT)
    @Override
    protected void registGSensor() {
        mSensorManager = (SensorManager) mContext
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = null;
        sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        CLog.i("johndoe", "reg sensor: sensortype:TYPE_STEP_COUNTER (with gsensor)");
        if (sensor != null) {
            if (android.os.Build.VERSION.SDK_INT < 19) {
                CLog.v("janedoe11", "reg sensor 3");
                mSensorManager.registerListener(mSensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
            } else {
                CLog.v("janedoe11", "reg sensor 4");
                if (isBatchMode) {
                    mSensorManager.registerListener(mSensorEventListener, sensor, 5000000,
                            10000000);
                } else {
                    mSensorManager.registerListener(mSensorEventListener, sensor, 5000000);
                }
            }
        }

        // The accelerometer is registered even when no step-counter sensor was found. Its events
        // go to mSensorEventListener, which acts only on TYPE_STEP_COUNTER events.
        Sensor gsensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (gsensor != null) {
            if (android.os.Build.VERSION.SDK_INT < 19) {
                CLog.v("janedoe11", "reg sensor 3");
                mSensorManager.registerListener(mSensorEventListener, gsensor, SensorManager.SENSOR_DELAY_GAME);
            } else {
                CLog.v("janedoe11", "reg sensor 4");
                if (isBatchMode) {
                    mSensorManager.registerListener(mSensorEventListener, gsensor, 5000000,
                            10000000);
                } else {
                    mSensorManager.registerListener(mSensorEventListener, gsensor, 5000000);
                }
            }
        }
    }

    /**
     * Keeps its own static instance, separate from PedometerCounter.getInstance, so both objects
     * can exist at once.
     */
    public static PedometerCounterWithGsensor getInstance(Context context) {
        if (pedometerCG == null) {
            pedometerCG = new PedometerCounterWithGsensor(context);
        }
        return pedometerCG;
    }
}
