/*
 * Counts steps from raw accelerometer samples by feeding them to StepCounter1 and reporting
 * increases in its total through OnChangedCallback.onCount. The same listener runs a shake filter
 * on the acceleration magnitude and calls onMove on strong movement. start resets the StepCounter1
 * total and registers the listener, and stop resets it and unregisters. updateSamplingRate
 * re-registers the listener when StepCounter1 asks for a different rate.
 */
package com.elmetra.clubx.gps.pedometer.count;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.gps.utils.GPSCommonUtil;
import com.elmetra.gps.count.StepCounter1;

public class PedometerElmetraCheat extends PedometerObject {

	public enum SportStatus {
		STATIONARY, WALK, RUN
	};

	private static PedometerElmetraCheat mPedometerElmetra;

	private Context mContext;
	private SensorManager mSensorManager;
	private long mLastCount = 0;
	private boolean mIsRunning = false;
	private boolean mIsPause = false;
	private long mLastTime = 0;
	private long mLastIntervalTime = 20;
	private int mSensorType = Sensor.TYPE_ACCELEROMETER;
	private int mSampingRate = 20000;

	private SportStatus mSportStatus = SportStatus.STATIONARY;

	private float[] mGravity;
	private float mAccel, mAccelCurrent, mAccelLast;
	
	public PedometerElmetraCheat(Context ctx) {
		mContext = ctx;
		mLastCount = 0;
		mIsRunning = false;
		mIsPause = false;
	}
	
	@Override
	public boolean init() {
		mLastCount = 0;
		mIsRunning = false;
		mIsPause = false;

		unRegistGSensor();
		StepCounter1.writeStepCounter(0L);

		mAccel = 0.0f;
		mAccelCurrent = SensorManager.GRAVITY_EARTH;
		mAccelLast = SensorManager.GRAVITY_EARTH;

		return true;
	}

	@Override
	public boolean start() {

		boolean ret = true;
		if (!mIsRunning) {

			mIsPause = false;
			mLastCount = 0;

			StepCounter1.writeStepCounter(0L);
			// With no accelerometer, mIsRunning stays false and start returns false.
			ret = registGSensor();

			if (ret)
				mIsRunning = true;
		}

		return ret;
	}

	@Override
	public boolean stop() {

		// Returns false when not running, so a second stop reports that it did nothing.
		boolean ret = false;
		if (mIsRunning) {

			mLastCount = 0;
			mIsPause = false;

			StepCounter1.writeStepCounter(0L);
			unRegistGSensor();

			mIsRunning = false;
			
			ret = true;
		}

		return ret;
	}

	@Override
	protected boolean checkSupport() {
		return true;
	}

	public static PedometerElmetraCheat getInstance(Context ctx) {

		if (mPedometerElmetra == null) {
			mPedometerElmetra = new PedometerElmetraCheat(ctx);
		}

		return mPedometerElmetra;
	}

	private boolean registGSensor() {

		boolean ret = true;

		this.unRegistGSensor();
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);

		final int sensorType = Sensor.TYPE_ACCELEROMETER;
		mSensorType = sensorType;

		Sensor sensor = mSensorManager.getDefaultSensor(sensorType);
		if (sensor != null) {

			if (Build.VERSION.SDK_INT < 11) {

				mSensorManager.registerListener(gSensorListener, sensor,
						SensorManager.SENSOR_DELAY_GAME);

			} else if (Build.VERSION.SDK_INT < 19) {

				mSensorManager.registerListener(gSensorListener, sensor,
						mSampingRate);

			} else {

				mSensorManager.registerListener(gSensorListener, sensor,
						mSampingRate);
			}

		} else {

			ret = false;
		}

		return ret;
	}

	private void unRegistGSensor() {

		if ((mSensorManager != null) && gSensorListener != null) {
			mSensorManager.unregisterListener(gSensorListener);
			mSensorManager = null;
		}
	}

	/**
	 * Maps the rate code from StepCounter1 to a sampling period in microseconds. 50 gives 20000
	 * (RUN) and 20 gives 50000 (WALK). 0 marks STATIONARY but keeps the current period, and any
	 * other value changes nothing.
	 */
	public void updateSamplingRate(int samplingRate) {
		int mLastRate = mSampingRate;
		switch (samplingRate) {
		case 0:
			mSportStatus = SportStatus.STATIONARY;
			break;
		case 50:
			mSampingRate = 20000;
			mSportStatus = SportStatus.RUN;
			break;
		case 20:
			mSampingRate = 50000;
			mSportStatus = SportStatus.WALK;
			break;
		}
		// re-register the listener when the sampling rate changed
		if (mIsRunning && mLastRate != mSampingRate) {
			registGSensor();
		}
	}

	private SensorEventListener gSensorListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {

			// Records that accelerometer events are arriving while the screen is off.
			if (!ElmetraApp.canStepWhenScreenOff
					&& !GPSCommonUtil.isScreenOn(ElmetraApp.getContext())) {
				ElmetraApp.canStepWhenScreenOff = true;
			}

			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

				mGravity = event.values.clone();
				// Shake detection
				float x = mGravity[0];
				float y = mGravity[1];
				float z = mGravity[2];
				mAccelLast = mAccelCurrent;
				mAccelCurrent = (float) Math.sqrt((double) (x * x + y * y + z
						* z));
				float delta = mAccelCurrent - mAccelLast;
				// The filter decays the previous value by 0.9 and adds the change in magnitude.
				// Example: a jump from 9.81 to 17 gives 7.19 and calls onMove. A following sample
				// at 17 gives 6.47, still above 6; the next gives about 5.82.
				mAccel = mAccel * 0.9f + delta; // perform low-cut filter

				if (mAccel > 6 && mOnChangedCallback != null) {
					mOnChangedCallback.onMove();
				}

				if (mIsRunning && !mIsPause) {

					synchronized (this) {

						// Timestamps are in nanoseconds, so this is milliseconds. Samples within 5
						// ms of the last processed one, in either direction, are dropped.
						long currTime = event.timestamp / 1000000;
						long lastIT;

						if (((lastIT = currTime - mLastTime) > 5)
								|| (-lastIT > 5)) {

							long totalCount;

							mLastTime = currTime;
							// When both this interval and the previous one are 12 ms or less, the
							// sample is skipped and the stored interval is set to 20, so the next
							// short sample is processed. A run of fast samples therefore feeds
							// about every second one.
							if ((mLastIntervalTime <= 12) && (lastIT <= 12)) {
								mLastIntervalTime = 20;
							} else {
								mLastIntervalTime = lastIT;
								StepCounter1
										.updateStepCounter(currTime,
												event.values[0],
												event.values[1],
												event.values[2]);
								totalCount = StepCounter1.readStepCounter();
								updateSamplingRate(StepCounter1
										.getSamplingRate());
								// StepCounter1 keeps a running total, so only the increase since
								// the last read is reported.
								long curCount = totalCount - mLastCount;
								if (mOnChangedCallback != null && curCount > 0) {
									mOnChangedCallback.onCount(curCount);
								}
								mLastCount = totalCount;
							}
						}
					}
				}

			} else if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {

				mLastCount = event.values.length;
			}
		}
	};
}
