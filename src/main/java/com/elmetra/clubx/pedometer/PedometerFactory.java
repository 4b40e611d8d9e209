/*
 * Chooses the pedometer implementation and returns the singleton of the first candidate whose
 * checkSupport passes. In run mode only the sports accelerometer variant is considered. Otherwise
 * a stored preference either fixes one implementation or, in automatic mode, tries
 * manufacturer-specific candidates before falling back to the plain step counter and then the
 * accelerometer counter. The last candidate tried stays in pedometerObject, even when null is
 * returned.
 */
package com.elmetra.clubx.pedometer;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.util.log.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PedometerFactory {

    private PedometerObject pedometerObject;
    private Context mContext;

    public PedometerFactory(Context context) {
        mContext = context;
    }

    /**
     * Returns the first supported pedometer, or null. Run mode always picks PedometerElmetraSports.
     * Otherwise pedometer_type selects: 0 is automatic, 1 is G-sensor, 2 is step counter, and any
     * other value returns null.
     */
    public PedometerObject autoCreate() {

        // Falls back to 0, the automatic mode, when reading the preference throws.
        int pedometer_type = 0;
        try {
            pedometer_type = SPaction.getInstance().getInt("pedometer_type");
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.e("max_pedometer_type", "type: " + pedometer_type);

        if (StepCore.getInstance(mContext).isRunMode) {
            pedometerObject = PedometerElmetraSports.getInstance(mContext);
            // Run mode has no fallback: if the accelerometer is unsupported, null is returned
            // without trying the others.
            if (!pedometerObject.checkSupport()) {
                return null;
            }
            return pedometerObject;
        } else {
            if (pedometer_type == 0) {
                LogUtil.e("max_pedometer_type", "默认自动创建");
                // Matching uses substring checks on the lowercased Build.MANUFACTURER, so any
                // manufacturer name that contains a listed word matches.
                String mobileModel = Build.MANUFACTURER.toLowerCase();
                if (!TextUtils.isEmpty(mobileModel)
                        && mobileModel.toLowerCase().contains("samsung")) {
                    // An unsupported candidate does not end the search; control falls through to
                    // the later checks.
                    pedometerObject = PedometerSamsung.getInstance(mContext);

                    if (pedometerObject.checkSupport()) {
                        return pedometerObject;
                    }
                }

                if (!TextUtils.isEmpty(mobileModel)) {
                    if (mobileModel.toLowerCase().contains("xiaomi") || mobileModel.toLowerCase().contains("oppo")) {
                        // For this pair of manufacturers, the step counter with accelerometer
                        // registration is preferred over the plain step counter.
                        pedometerObject = PedometerCounterWithGsensor.getInstance(mContext);
                        if (pedometerObject.checkSupport()) {
                            return pedometerObject;
                        }
                    }

                    if (mobileModel.toLowerCase().contains("huawei") || mobileModel.toLowerCase().contains("honor")) {
                        try {
                            // read the hidden system property via Build.getString
                            Method get = Build.class.getDeclaredMethod("getString", String.class);
                            get.setAccessible(true);
                            String ro_model = (String) get
                                    .invoke(new Build(), "ro.product.model");
                            // This second pair gets the combined variant only when the model
                            // property contains none of the codes in inHuaweiModel. Matching
                            // models, and any reflection failure, which is only logged, fall
                            // through to PedometerCounter.
                            if (!inHuaweiModel(ro_model)) {
                                pedometerObject = PedometerCounterWithGsensor.getInstance(mContext);
                                if (pedometerObject.checkSupport())
                                    return pedometerObject;
                            }
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Generic fallback order: the hardware step counter first, then accelerometer
                // counting, which needs only an accelerometer.
                pedometerObject = PedometerCounter.getInstance(mContext);
                if (pedometerObject.checkSupport()) {
                    return pedometerObject;
                }

                pedometerObject = PedometerElmetra.getInstance(mContext);
                if (pedometerObject.checkSupport()) {
                    return pedometerObject;
                }
            } else if (pedometer_type == 2) {
                LogUtil.e("max_pedometer_type", "协处理器计步");
                pedometerObject = PedometerCounter.getInstance(mContext);
                if (pedometerObject.checkSupport()) {
                    return pedometerObject;
                }
            } else if (pedometer_type == 1) {
                LogUtil.e("max_pedometer_type", "Acme计步");
                pedometerObject = PedometerElmetra.getInstance(mContext);
                if (pedometerObject.checkSupport()) {
                    return pedometerObject;
                }
            }

            // Reached when no candidate on the chosen path is supported.
            return null;
        }
    }

    /**
     * True only for a non-empty model string that contains one of the listed codes; an empty or
     * null property counts as not listed.
     */
    private boolean inHuaweiModel(String ro_model) {
        return !TextUtils.isEmpty(ro_model) && (ro_model.contains("NXT") || ro_model.contains("EVA") || ro_model.contains("VIE") ||
                ro_model.contains("KNT") || ro_model.contains("MLA") || ro_model.contains("CAZ") || ro_model.contains("FRD"));
    }
}
