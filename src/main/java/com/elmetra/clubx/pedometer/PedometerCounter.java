/*
 * Counts steps from the platform step-counter sensor and fits it to the PedometerObject lifecycle
 * hooks. performStart registers mSensorEventListener and starts the inherited timer, and
 * performStop stops the timer, unregisters and clears mLastCount. Pause and continue do nothing
 * here, so while paused the listener stays registered but drops events, because it checks
 * mRunStatus. The listener only stores the latest cumulative sensor value in sensorhubCount and
 * computes no difference itself. Instances come from a lazily created static singleton, which
 * performDispose clears.
 */
package com.elmetra.clubx.pedometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.elmetra.clubx.base.database.action.PreferenceAction;

/**
 * 用Android底层的TYPE_STEP_COUNTER计算步数
 */
public class PedometerCounter extends PedometerObject {

    private static PedometerCounter pedometerCounter;
    protected SensorManager mSensorManager;
    /**
     * Protected so subclasses can chain to it; the haslogevent flag is read once here and defaults
     * to false when unset.
     */
    protected PedometerCounter(Context context) {
        this.mContext = context;
        sensorType = 4;
        mLastCount = 0;
        preferenceAction = PreferenceAction.getPreference();
        hasLogEvent = preferenceAction.getBoolean("haslogevent", false);
    }

    @Override
    protected boolean performInit() {
        mLastCount = 0;
        return true;
    }

    @Override
    protected boolean performCheckSupport() {
        return Common.isKitkatWithStepSensor(mContext);
    }

    @Override
    protected boolean performStart() {
        registGSensor();
        startTimer();
        return true;
    }

    @Override
    protected boolean performPause() {
        return true;
    }

    @Override
    protected boolean performContinues() {
        return true;
    }

    @Override
    protected boolean performStop() {
        stopTimer();
        unRegistGSensor();
        // Resetting mLastCount here and in performInit means each run starts from a zero baseline.
        mLastCount = 0;
        return true;
    }

    @Override
    protected boolean performDispose() {
        pedometerCounter = null;
        return true;
    }

    /**
     * Registration is skipped silently when the device has no step-counter sensor, and
     * performStart still returns true. On API 19 and later the sampling period is 5,000,000 µs (5
     * s); in batch mode a 10,000,000 µs (10 s) maximum report latency lets the hardware hold
     * events before delivering them.
     */
    protected void registGSensor() {
        mSensorManager = (SensorManager) mContext
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = null;
        sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        CLog.i("johndoe", "reg sensor: sensortype:TYPE_STEP_COUNTER");
        if (sensor != null) {
            if (android.os.Build.VERSION.SDK_INT < 19) {
                CLog.i("janedoe11", "reg sensor 3");
                mSensorManager.registerListener(mSensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
            } else {
                CLog.i("janedoe11", "reg sensor 4");
                if (isBatchMode) {
                    mSensorManager.registerListener(mSensorEventListener, sensor, 5000000,
                            10000000);
                } else {
                    mSensorManager.registerListener(mSensorEventListener, sensor, 5000000);
                }
            }
        }
    }

    protected void unRegistGSensor() {
        CLog.r("jd:", "unRegistGSensor");
        // Nulling mSensorManager makes a second call a no-op; registGSensor fetches the manager
        // again on the next start.
        if (mSensorManager != null && mSensorEventListener != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
            mSensorManager = null;
        }
    }

    /**
     * TYPE_STEP_COUNTER reports steps since the last reboot in values[0] as a float, so the cast
     * stores a cumulative total rather than a per-event delta. Events that arrive while mRunStatus
     * is not RUNNING, including while paused, are dropped. The synchronized block locks this
     * listener object.
     */
    protected SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (mRunStatus == RunStatus.RUNNING) {
                if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                    synchronized (this) {
                        sensorhubCount = (long) event.values[0];
                        CLog.i("jd", "onSensorChanged TYPE_STEP_COUNTER :" + sensorhubCount);
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            CLog.i("janedoe11", "onAccuracyChanged: " + accuracy);
        }
    };

    /**
     * Creates the shared instance on the first call; later calls return it and ignore their
     * context argument until performDispose clears the field.
     */
    public static PedometerCounter getInstance(Context context) {
        if (pedometerCounter == null) {
            pedometerCounter = new PedometerCounter(context);
        }
        return pedometerCounter;
    }
}
