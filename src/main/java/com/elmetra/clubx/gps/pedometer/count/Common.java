/*
 * Reports whether the device runs API level 19 or higher and declares a hardware step counter;
 * PedometerCounter uses this as its support check.
 */
package com.elmetra.clubx.gps.pedometer.count;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class Common {

	public static boolean isKitkatWithStepSensor(Context mContext){
		int currentapiVersion = Build.VERSION.SDK_INT; 
		PackageManager packagemanger = mContext.getPackageManager();
		return currentapiVersion >=19 && packagemanger.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);
	}
}
