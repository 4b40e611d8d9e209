/*
 * Returns screen width divided by 480 as a scale factor; for example, 1080 pixels gives 2.25.
 */
package com.elmetra.clubx.gps;

import android.content.Context;
import android.util.DisplayMetrics;

public class MediaManager {
    public static float getFontRate(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float rate = displayMetrics.widthPixels / 480.0f;
        return rate;
    }
}
