/*
 * Counts steps through the Samsung Motion SDK as a single shared PedometerObject. performInit
 * builds the Smotion and SmotionPedometer objects and performStart registers the listener and the
 * base timer. While the status is RUNNING, the listener copies the SDK count into sensorhubCount,
 * which handleStep reads on each tick.
 */
package com.elmetra.clubx.pedometer;

import android.content.Context;
import android.os.Looper;

import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.motion.Smotion;
import com.samsung.android.sdk.motion.SmotionPedometer;

public class PedometerSamsung extends PedometerObject {

	private static PedometerSamsung pedometerSamsung = null;

	/**
	 * The context of the first call is kept and later ones are ignored.
	 */
	public static PedometerSamsung getInstance(Context context) {
		if (pedometerSamsung == null) {
			pedometerSamsung = new PedometerSamsung(context);
		}
		return pedometerSamsung;
	}

	private Smotion mMotion;
	private SmotionPedometer mPedometer;
	private boolean mIsNormalStep = true;
	private int mRunStep = 0;

	private PedometerSamsung(Context context) {
		mContext = context;
		mRunStep = 0;
		sensorType = 8;
		preferenceAction=PreferenceAction.getPreference();
		// Restoring this keeps the one-time branch in setStepHasException off after the object is
		// recreated.
		hasLogEvent=preferenceAction.getBoolean("haslogevent", false);
	}

	@Override
	protected boolean performInit() {
		boolean result = false;
		// A zero baseline makes the first reading after init go through fixData.
		mLastCount = 0;
		mRunStep = 0;
		try {
			if (mMotion == null) {
				Smotion motion = new Smotion();
				motion.initialize(mContext);
				mMotion = motion;
			}
			// Listener callbacks are delivered on the main looper.
			mPedometer = new SmotionPedometer(Looper.getMainLooper(), mMotion);
			CLog.v("zouxinxin11", "Pedometer samsung init success");
			result = true;
		} catch (IllegalArgumentException e) {
			CLog.v("zouxinxin11", "Pedometer samsung init failed");
			CLog.e("zouxinxin11", e.getMessage());
		} catch (SsdkUnsupportedException e) {
			CLog.v("zouxinxin11", "Pedometer samsung init failed");
			CLog.e("zouxinxin11", e.getMessage());
		} catch (Exception e) {
			CLog.v("zouxsinxin11", "Pedometer samsung init failed");
			CLog.e("zouxinxin11", e.getMessage());
		}
		return result;
	}

	@Override
	protected boolean performStart() {
		boolean result = false;
		try {
			mPedometer.start(changeListener);
			startTimer();
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	protected boolean performPause() {
		// Updates are ignored unless the status is RUNNING, so nothing to pause or continue here.
		return true;
	}

	@Override
	protected boolean performContinues() {
		return true;
	}

	@Override
	protected boolean performStop() {
		stopTimer();
		// Clearing the baseline makes the next start recover steps through fixData again.
		mPedometer.stop();
		mLastCount = 0;
		return true;
	}

	@Override
	protected boolean performDispose() {
		return true;
	}

	@Override
	protected boolean performCheckSupport() {
		boolean result = false;
		try {
			if (mMotion == null) {
				Smotion motion = new Smotion();
				motion.initialize(mContext);
				mMotion = motion;
			}
			// Any exception while setting up Smotion counts as unsupported; a created Smotion is
			// kept and reused by performInit.
			result = mMotion.isFeatureEnabled(1);
		} catch (IllegalArgumentException ex) {
		} catch (SsdkUnsupportedException e) {
		} catch (Exception e1) {
		}
		return result;
	}



	final SmotionPedometer.ChangeListener changeListener = new SmotionPedometer.ChangeListener() {

		@Override
		public void onChanged(SmotionPedometer.Info info) {
			CLog.v("zouxinxin11", "onSensorChanged SAMSUNG");
			// Readings outside RUNNING are dropped, which is how pause and continue work without
			// SDK calls.
			if(mRunStatus == RunStatus.RUNNING){
				synchronized(this){
				sensorhubCount=info.getCount(0);
				}
			}
		}

	};
}
