/*
 * Chooses the step source. On a real device with a non-x86 CPU it returns the accelerometer-based
 * singleton. Otherwise it returns the step-counter-sensor singleton if its support check passes,
 * or null.
 */
package com.elmetra.clubx.gps.pedometer.count;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

import com.elmetra.clubx.gps.utils.GPSCommonUtil;

public class PedometerFactory {

    private Context mContext;
    private PedometerObject pedometerObject;

    public PedometerFactory(Context context) {

        mContext = context;
    }

    public PedometerObject autoCreate() {

        if (!GPSCommonUtil.isEmulator() && !isIntelCpu()) {
            pedometerObject = PedometerElmetraCheat.getInstance(mContext);
            // PedometerElmetraCheat.checkSupport always returns true, so this branch never reaches
            // the null return.
            if (pedometerObject.isSupport()) {
                return pedometerObject;
            }
        } else {
            pedometerObject = PedometerCounter.getInstance(mContext);
            if (pedometerObject.isSupport()) {
                return pedometerObject;
            }
        }

        return null;
    }


    public boolean isIntelCpu() {
        String cpuString = System.getProperty("os.arch");
        // Case-insensitive match on "x86". A null or empty arch counts as not Intel.
        return !TextUtils.isEmpty(cpuString) && cpuString.toLowerCase(Locale.ROOT).contains("x86");
    }

}
