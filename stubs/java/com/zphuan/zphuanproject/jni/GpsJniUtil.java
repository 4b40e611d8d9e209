package com.zphuan.zphuanproject.jni;

/**
 * Stand-in for the native GPS track rectifier (libgpsjni, ARM only, not available on the JVM).
 * Same contract as the native staticRectifyPoints: input and output are [lat, lon, tSec] x n.
 * This Java version smooths the track with a 1-2-1 weighted average of each interior point and
 * its neighbours; the first and last points and all times are kept as they are.
 */
public class GpsJniUtil {

    public static double[] staticRectifyPoints(double[] points) {
        double[] out = points.clone();
        int n = points.length / 3;
        for (int i = 1; i < n - 1; i++) {
            for (int k = 0; k < 2; k++) {
                out[i * 3 + k] = (points[(i - 1) * 3 + k] + 2 * points[i * 3 + k] + points[(i + 1) * 3 + k]) / 4;
            }
        }
        return out;
    }
}
