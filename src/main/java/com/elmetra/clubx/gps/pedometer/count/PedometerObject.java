/*
 * Base for step sources: subclasses supply init, start, stop and a support check. They report
 * through OnChangedCallback, with onCount for new steps and onMove for movement. The shared fields
 * hold the run state and the last sensor total that PedometerCounter compares readings against.
 */
package com.elmetra.clubx.gps.pedometer.count;

import android.content.Context;
import android.hardware.Sensor;

public abstract class PedometerObject {

	protected enum RunStatus {
		NO_INIT, INIT, RUNNING
	};

	private enum CheckStatus {
		NO_CHECK, SUPPORT, NOT_SUPPORT
	}

	public static String LAST_RECORD_TIME = "lastrecordtime";
	public static String LAST_RECORD_COUNTER_STEPS = "lastrecordcountersteps";
	public static String FIRST_USAGE_TIME = "firstusagetime";
	protected RunStatus mRunStatus = RunStatus.NO_INIT;
	private CheckStatus mStatus = CheckStatus.NO_CHECK;
	public int sensorType = Sensor.TYPE_ACCELEROMETER;
	protected boolean isBatchMode = true;
	protected Context mContext;
	protected long mLastCount = 0;
	protected long sensorhubCount = 0;
	protected boolean mIsScreenLight = true;
	protected OnChangedCallback mOnChangedCallback;

	public PedometerObject() {
		mStatus = CheckStatus.NO_CHECK;
	}

	/**
	 * Empty hook; PedometerCounter.stop calls it after unregistering.
	 */
	public void resetData() {

	}

	public void setOnChangedCallback(OnChangedCallback callback) {
		mOnChangedCallback = callback;
	}

	public void setIsScreenLight(boolean isOn) {
		mIsScreenLight = isOn;
	}

	/**
	 * 这个不需要考虑第一次为不支持后面支持不存在这样的情况
	 */
	public boolean isSupport() {

		// The first call runs checkSupport and caches the outcome, and later calls return the
		// cached answer.
		if (mStatus == CheckStatus.NO_CHECK) {
			if (checkSupport()) {
				mStatus = CheckStatus.SUPPORT;
			} else {
				mStatus = CheckStatus.NOT_SUPPORT;
			}
		}

		return (mStatus == CheckStatus.SUPPORT);
	}

	public abstract boolean init();

	public abstract boolean start();

	public abstract boolean stop();

	protected abstract boolean checkSupport();
	
	public interface OnChangedCallback {

		public void onCount(long count);

		public void onMove();
	}
	
	public enum SportStatus {
		STATIONARY, WALK, RUN
	};
}
