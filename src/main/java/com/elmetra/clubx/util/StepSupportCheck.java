/*
 * A dialog that checks whether the device's motion sensors report movement while the screen is
 * off. Turning the screen off starts counting accelerometer and step-counter events, and turning
 * it back on stops counting; analysisRet then stores foreground and background sensor types in
 * SPaction and decides pass or fail. A partial wake lock and a screen receiver are set up at
 * construction and released in dismiss. Before releasing them, dismiss reports FAIL if no
 * measurement was started and runs analysisRet if it has not run yet. Outcomes reach the caller
 * through ToastCallBack.
 */
package com.elmetra.clubx.util;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.pedometer.Common;

public class StepSupportCheck extends Dialog implements View.OnClickListener {
	private ImageView mImgViewIcon;
	private TextView mTextViewDes1;
	private TextView mTextViewDes2;
	private TextView mButtonDone;

	/**
	 * Holds the last state passed to updateUI. The screen receiver acts only while this is DES, so
	 * once updateUI(FAIL) runs, later screen events are ignored.
	 */
	private int mCurIndex;
	private Context mContext;

	private SensorManager mSensorManager;
	private int mCountGsensor = 0;
	private int mCountDetector = 0;
	private long startTime;
	private long stopTime;

	private final int DES = 0;
	private final int SUC = 1;
	private final int FAIL = 2;
	private boolean hasAnalysisRet = false;

	private int toastState = -1;
	private boolean hasChecked = false;

	private PowerManager.WakeLock mWakeLockSensor;
	private SPaction sPaction;

	private ToastCallBack toastCallBack;

	public interface ToastCallBack {
		public void toast(int state);
	}

	public StepSupportCheck(Context context, ToastCallBack toastCallBack) {
		super(context, R.style.club_base_dialog);
		this.mContext = context;
		this.toastCallBack = toastCallBack;
		setContentView(R.layout.step_support_check_dialog);
		final PowerManager pm = (PowerManager) mContext
				.getSystemService(Context.POWER_SERVICE);
		mWakeLockSensor = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"StepSupportCheck");
		// Acquired with no timeout and held until dismiss, so the CPU keeps delivering sensor
		// events while the screen is off.
		mWakeLockSensor.acquire();
		sPaction = SPaction.getInstance();

		// 注册开屏、锁屏广播监听器
		IntentFilter mScreenActionFilter = new IntentFilter();
		mScreenActionFilter.addAction(Intent.ACTION_SCREEN_OFF);
		mScreenActionFilter.addAction(Intent.ACTION_SCREEN_ON);
		mContext.registerReceiver(mScreenBroadcastReceiver, mScreenActionFilter);

		setupView();
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void dismiss() {
		// hasChecked becomes true only when a screen-off starts a measurement, so closing the
		// dialog before that reports FAIL.
		if (!hasChecked) {
			toastState = FAIL;
			if (toastCallBack != null) {
				toastCallBack.toast(toastState);
			}
		}

		// analysisRet already ran on the screen-on paths, so running it again here would overwrite
		// the stored types.
		if (!hasAnalysisRet) {
			analysisRet();
		}
		sPaction.save("KEY_SENSOR_CHECKED", true);
		if (mWakeLockSensor != null) {
			mWakeLockSensor.release();
			mWakeLockSensor = null;
		}
		mContext.unregisterReceiver(mScreenBroadcastReceiver);
		super.dismiss();
	}

	private BroadcastReceiver mScreenBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mCurIndex == DES) {
				if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					checkStart();
					hasChecked = true;
				} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
					toastState = -1;
					checkStop();
					if (analysisRet()) {
						toastState = SUC;
						if (toastCallBack != null) {
							toastCallBack.toast(toastState);
						}
						dismiss();
					} else if ((stopTime - startTime) / 1000f <= 2.0f) {
						toastState = DES;
						if (toastCallBack != null) {
							toastCallBack.toast(toastState);
						}
						dismiss();
					} else {
						updateUI(FAIL);
					}

				}

			}
		}
	};

	private void setupView() {
		mImgViewIcon = (ImageView) findViewById(R.id.imgViewIcon);
		mTextViewDes1 = (TextView) findViewById(R.id.textViewDes1);
		mTextViewDes2 = (TextView) findViewById(R.id.textViewDes2);
		mButtonDone = (TextView) findViewById(R.id.buttonDone);
		mButtonDone.setOnClickListener(this);
		updateUI(DES);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonDone:
			dismiss();
			break;
		default:
			break;
		}
	}

	private void updateUI(int type) {
		mCurIndex = type;
		switch (type) {
		case DES:
			mImgViewIcon.setImageResource(R.mipmap.step_check_des);
			mTextViewDes2.setVisibility(View.VISIBLE);
			break;
		case SUC:
			break;
		case FAIL:
			ToastUtil.showToast("检查失败");
			break;

		default:
			break;
		}
	}

	private void checkStart() {
		startTime = System.currentTimeMillis();
		mCountGsensor = 0;
		mCountDetector = 0;
		registerGSensor();
	}

	private void checkStop() {
		stopTime = System.currentTimeMillis();
		unRegisterGSensor();
	}

	private void registerGSensor() {
		// Clears any earlier registration first so the listener is not registered twice. That call
		// also nulls mSensorManager, which is then fetched again.
		unRegisterGSensor();
		mSensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensorAccelerometer = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		Sensor sensorDetector = mSensorManager
				.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
		if (Build.VERSION.SDK_INT < 11) {
			mSensorManager.registerListener(gSensorListener, sensorAccelerometer,
					SensorManager.SENSOR_DELAY_GAME);
		} else {
			// The sampling period is in microseconds: 50 ms, or about 20 samples per second.
			mSensorManager.registerListener(gSensorListener, sensorAccelerometer,
					50 * 1000);
		}
		if (Common.isKitkatWithStepSensor(mContext)) {
			mSensorManager.registerListener(gSensorListener, sensorDetector,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	private void unRegisterGSensor() {
		if (mSensorManager != null && gSensorListener != null) {
			mSensorManager.unregisterListener(gSensorListener);
			mSensorManager = null;
		}
	}

	private SensorEventListener gSensorListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// Only the number of events is used; their values are ignored.
			if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
				mCountDetector++;
			} else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				mCountGsensor++;
			}
		}
	};

	private boolean analysisRet() {
		boolean result = true;
		// Setting this flag stops dismiss from calling analysisRet a second time.
		hasAnalysisRet = true;
		sPaction.save("KEY_SENSOR_CHECKED", true);

		// The foreground type depends only on whether a step sensor exists, not on the counts.
		if (Common.isKitkatWithStepSensor(mContext)) {
			sPaction.save("KEY_SENSOR_TYPE_FG", Sensor.TYPE_STEP_COUNTER);
		} else {
			sPaction.save("KEY_SENSOR_TYPE_FG", Sensor.TYPE_ACCELEROMETER);
		}

		// More than one step-counter event selects the step counter. Otherwise the accelerometer
		// is chosen, and the check passes only above 20 accelerometer events. For example, 2 s at
		// 50 ms gives about 40 events, which passes.
		if (mCountDetector > 1) {
			sPaction.save("KEY_SENSOR_TYPE_BG", Sensor.TYPE_STEP_COUNTER);
		} else if (mCountGsensor > 20) {
			sPaction.save("KEY_SENSOR_TYPE_BG", Sensor.TYPE_ACCELEROMETER);
		} else {
			sPaction.save("KEY_SENSOR_TYPE_BG", Sensor.TYPE_ACCELEROMETER);
			result = false;
		}
		return result;
	}

}
