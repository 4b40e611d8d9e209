/*
 * Counts steps from raw accelerometer samples by feeding each one to StepCounter and reporting how
 * much its running total grew. Samples flow from gSensorListener to handleSensorEvent, which also
 * asks StepCounter for a sampling-rate code and passes it to updateSamplingRate. That call may
 * re-register the sensor at a new period, and it reports the resulting SportStatus.
 * mCountStatucCheck is ticked on every sample and is started and stopped with the lifecycle,
 * except in run mode. mLastCount holds the total already reported, so each onCount call receives
 * only the new steps.
 */
package com.elmetra.clubx.pedometer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.elmetra.gps.count.StepCounter;

/**
 * 用GSensor计算步数
 */
public class PedometerElmetra extends PedometerObject {
    private SensorManager mSensorManager;
    /**
     * Sampling period in microseconds: 20000 is 50 Hz, and updateSamplingRate switches between
     * this value and 50000 (20 Hz).
     */
    private int mSampingRate = 20000;
    private SportStatus mSportStatus = SportStatus.STATIONARY;

    protected PedometerElmetra(Context context) {
        this.mContext = context;
        mLastCount = 0;
        sensorType = 1;
        mCountStatucCheck = new CountStatucCheck(mContext);
    }

    private CountStatucCheck mCountStatucCheck;

    private static PedometerElmetra mPedometerElmetra;

    public static PedometerElmetra getInstance(Context context) {
        if (mPedometerElmetra == null) {
            mPedometerElmetra = new PedometerElmetra(context);
        }
        return mPedometerElmetra;
    }

    @Override
    protected boolean performInit() {
        // Zeroes mLastCount and the StepCounter total together, so the first difference after init
        // starts from zero, and drops any registration left from an earlier run.
        mLastCount = 0;
        unRegistGSensor();
        StepCounter.writeStepCounter(0);
        return true;
    }

    @Override
    protected boolean performCheckSupport() {
        return mContext.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
    }

    @Override
    protected boolean performStart() {
        try {
            // Sets RUNNING before registering, so samples delivered right away are counted instead
            // of being dropped by handleSensorEvent. Any exception makes the start report failure.
            mRunStatus = RunStatus.RUNNING;
            if (!StepCore.getInstance(mContext).isRunMode) {
                mCountStatucCheck.start();
            }
            registGSensor();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected boolean performPause() {
        CLog.v("jd", "Pedometer G-sensor:pause 0" + this);
        // In run mode the check object is left alone on pause and continue, which matches
        // performStart and performStop.
        if (!StepCore.getInstance(mContext).isRunMode) {
            mCountStatucCheck.stop();
        }
        return true;
    }

    @Override
    protected boolean performContinues() {
        CLog.v("jd", "Pedometer G-sensor:pause 0" + this);
        if (!StepCore.getInstance(mContext).isRunMode) {
            mCountStatucCheck.start();
        }
        return true;
    }

    @Override
    protected boolean performStop() {
        try {
            unRegistGSensor();
            if (!StepCore.getInstance(mContext).isRunMode) {
                mCountStatucCheck.stop();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected boolean performDispose() {
        mPedometerElmetra = null;
        return true;
    }

    /**
     * Does nothing when the device has no accelerometer. The period comes from mSampingRate, so
     * calling this after updateSamplingRate changes it applies the new rate; in batch mode events
     * may be held for up to 10,000,000 µs (10 s).
     */
    private void registGSensor() {
        mSensorManager = (SensorManager) mContext
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        CLog.v("janedoe11", "reg sensor 1: sensortype:G-sensor");
        if (sensor != null) {
            if (android.os.Build.VERSION.SDK_INT < 19) {
                CLog.v("janedoe11", "reg sensor 4");
                mSensorManager.registerListener(gSensorListener, sensor, mSampingRate);
            } else {
                if (isBatchMode) {
                    CLog.v("janedoe11", "reg sensor 5");
                    mSensorManager.registerListener(gSensorListener, sensor, mSampingRate,
                            10000000);
                } else {
                    CLog.v("janedoe11", "reg sensor 6");
                    mSensorManager.registerListener(gSensorListener, sensor, mSampingRate);
                }
            }
        }
    }

    private void unRegistGSensor() {
        CLog.v("janedoe11", "PedometerElmetra:unregist 0" + this);
        // Nulling the manager makes repeated calls harmless, so performInit can call this even
        // when nothing is registered.
        if (mSensorManager != null && gSensorListener != null) {
            mSensorManager.unregisterListener(gSensorListener);
            mSensorManager = null;
        }
    }

    private SensorEventListener gSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // The ticker runs for every accelerometer sample, before the RUNNING check inside
                // handleSensorEvent and regardless of its result.
                mCountStatucCheck.doTicker(1);
                synchronized (this) {
                    handleSensorEvent(event);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            CLog.v("janedoe11", "onAccuracyChanged: " + accuracy);
        }
    };

    @Override
    public void setIsScreenLight(boolean isScreenLight) {
        this.mIsScreenLight = isScreenLight;
        mCountStatucCheck.isScreenOn = isScreenLight;
    }

    /*********
     *********************************** update the sampling rate and the current SportStatus
     */
    public void updateSamplingRate(int samplingRate) {
        // Maps the StepCounter rate code: 20 selects 50000 µs and WALK, 50 selects 20000 µs and
        // RUN, 0 sets STATIONARY but keeps the current period, and any other code changes nothing.
        // For example, code 20 arriving during RUN changes 20000 to 50000, so a running sensor is
        // re-registered.
        int mLastRate = mSampingRate;
        switch (samplingRate) {
            case 0:// STATIONARY
                mSportStatus = SportStatus.STATIONARY;
                break;
            case 20:// WALK
                mSampingRate = 50000;
                mSportStatus = SportStatus.WALK;
                break;
            case 50:// RUN
                mSampingRate = 20000;
                mSportStatus = SportStatus.RUN;
                break;
            default:
                break;
        }

        // The sensor is re-registered only while running and only when the period actually
        // differs, so the listener is not reset on every sample.
        if (mRunStatus == RunStatus.RUNNING) {
            if (mLastRate != mSampingRate) {
                unRegistGSensor();
                registGSensor();
            }
        }

        // onStatus fires on every call, even when the status has not changed.
        if (mOnChangedCallback != null) {
            mOnChangedCallback.onStatus(mSportStatus);
        }
    }

    /*********
     ******************************************* handle sensor event
     */
    protected void handleSensorEvent(SensorEvent event) {
        if (mRunStatus == PedometerObject.RunStatus.RUNNING) {
            // event.timestamp is in nanoseconds, so dividing by 1000000 passes milliseconds along
            // with the three axis values.
            StepCounter.updateStepCounter(event.timestamp / 1000000, event.values[0],
                    event.values[1], event.values[2]);
            long totalCount = StepCounter.readStepCounter();

            // This runs before the difference is taken, so a rate change re-registers the sensor
            // inside this callback.
            updateSamplingRate(StepCounter.getSamplingRate());

            // curCount is the growth since the last event: a total of 105 after 100 reports 5. A
            // zero or negative difference triggers no onCount, but mLastCount still follows the
            // total, so a total that falls lowers the baseline.
            long curCount = totalCount - mLastCount;
            if (mOnChangedCallback != null && curCount > 0) {
                mOnChangedCallback.onCount((int) curCount);
            }

            recordGsensorLog(curCount);

            CLog.v("step_update", "count: " + curCount + "; totalCount: " + totalCount
                    + "; rate:" + StepCounter.getSamplingRate());
            mLastCount = (int) totalCount;
        }
    }
}
