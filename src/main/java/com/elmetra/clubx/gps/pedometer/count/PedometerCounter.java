/*
 * Reports steps from the platform step counter sensor as deltas through OnChangedCallback.onCount.
 * The instance moves through RunStatus: init goes from NO_INIT to INIT, start goes from INIT to
 * RUNNING and registers the listener, and stop returns to INIT, unregisters and clears the
 * baseline. The sensor value is a running total, so the listener keeps the last value seen in
 * mLastCount and reports only increases over it.
 */
package com.elmetra.clubx.gps.pedometer.count;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.elmetra.clubx.base.util.log.LogUtil;

public class PedometerCounter extends PedometerObject {

	private static PedometerCounter pedometerCounter;

	protected PedometerCounter(Context context) {
		mContext = context;
		mLastCount = 0;
	}

	/**
	 * Lazily created singleton; later calls ignore their Context and return the first instance.
	 */
	public static PedometerCounter getInstance(Context ctx) {
		if (pedometerCounter == null) {
			pedometerCounter = new PedometerCounter(ctx);
		}
		return pedometerCounter;
	}

	@Override
	public boolean init() {
		LogUtil.d("stepdev11", "Pedomtere Counter init ");
		if (mRunStatus == RunStatus.NO_INIT) {
			mRunStatus = RunStatus.INIT;
			sensorType = 4;
			mLastCount = 0;
		}

		return true;
	}

	@Override
	public boolean start() {
		LogUtil.d("stepdev11", "Pedomtere Counter start ");
		boolean ret = true;
		if (mRunStatus == RunStatus.INIT) {
			mRunStatus = RunStatus.RUNNING;
			registGSensor();
		} else if (mRunStatus != RunStatus.RUNNING) {
			// Start before init returns false. A second start while running returns true without
			// registering again.
			ret = false;
		}

		return ret;
	}

	@Override
	public boolean stop() {
		LogUtil.d("stepdev11", "Pedomtere Counter stop ");
		if (mRunStatus == RunStatus.RUNNING) {
			mRunStatus = RunStatus.INIT;
			unRegistGSensor();
			resetData();
			mLastCount = 0;
		}

		return true;
	}

	@Override
	protected boolean checkSupport() {
		return Common.isKitkatWithStepSensor(mContext);
	}

	protected SensorManager mSensorManager;

	@TargetApi(19)
	protected void registGSensor() {
		mSensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);

		LogUtil.d("stepdev", "reg sensor: sensortype:TYPE_STEP_COUNTER");
		if (sensor != null) {
			if (Build.VERSION.SDK_INT < 19) {
				LogUtil.d("stepdev11", "reg sensor 3");
				mSensorManager.registerListener(mSensorEventListener, sensor,
						SensorManager.SENSOR_DELAY_GAME);
			} else {
				LogUtil.d("stepdev11", "reg sensor 4");
				// The periods are in microseconds: 5 s between samples and, in batch mode, up to
				// 10 s of delay before events are delivered.
				if (isBatchMode) {
					mSensorManager.registerListener(mSensorEventListener,
							sensor, 5 * 1000 * 1000, 10 * 1000 * 1000);
				} else {
					mSensorManager.registerListener(mSensorEventListener,
							sensor, 5 * 1000 * 1000);
				}
			}
		}

	}

	protected void unRegistGSensor() {

		if ((mSensorManager != null) && mSensorEventListener != null) {
			mSensorManager.unregisterListener(mSensorEventListener);
			mSensorManager = null;
		}
	}

	protected SensorEventListener mSensorEventListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			LogUtil.d("stepdev11", "onAccuracyChanged: " + accuracy);
		}

		public void onSensorChanged(SensorEvent event) {

			if (mRunStatus == RunStatus.RUNNING && event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
				LogUtil.d("stepdev11", "onSensorChanged TYPE_STEP_COUNTER");
				synchronized (this) {
					sensorhubCount = (long) event.values[0];
					LogUtil.d("stepdev11", "sensorhubCount: "+sensorhubCount+"; lastCount:"+mLastCount);
					if (sensorhubCount <= 0) {
						LogUtil.e("fixData", "sdkCount<=0 return ");
						return;
					}

					// The first positive reading after start or stop only sets the baseline, so
					// steps taken before it are not reported. Example: with baseline 1000, a
					// reading of 1012 calls onCount(12) and moves the baseline to 1012. A reading
					// below the baseline reports nothing and keeps the baseline.
					if (mLastCount == 0) {
						mLastCount = sensorhubCount;
						LogUtil.e("fixData", "mLastCount=0 need fixdata counterCount= " + sensorhubCount);
					}
					long curCount = sensorhubCount - mLastCount;

					if (curCount > 0) {
						if (mOnChangedCallback != null && curCount > 0) {
							mOnChangedCallback.onCount(curCount);
						}
						LogUtil.d("stepdev11", "com.example.sampleuser.shakerdemo.count: " + curCount + "; totalCount: " + sensorhubCount);
						mLastCount = sensorhubCount;
					}

				}
			}
		}

	};

}
