/*
 * Java bindings to a native step-counting library loaded in the static initializer. They expose
 * the pipeline stages: motion detection, smoothing, threshold calculation, step detection and
 * still detection. A running step count can be read and overwritten. The class has no Java fields,
 * so all state lives on the native side.
 */
package com.elmetra.gps.count;

public class StepCounter {
    static {
        System.loadLibrary("stlport_shared");
        System.loadLibrary("step-counter");
    }

    // motion detector
    public static native int getSamplingRate();
    /**
     * Feeds one sample: a timestamp and three axis values.
     */
    public static native void motionDetectorUpdate(long timestamp, double x, double y, double z);

    // smooth filter
    public static native double smoothFilterUpdate(long timestamp, double x, double y, double z);

    // threshold calculator
    public static native boolean thresholdCalculatorUpdate();
    public static native double thresholdCalculatorRead();

    // step detector
    public static native boolean stepDetectorUpdate();

    // still detector
    public static native void stillDetectorUpdate();

    // step counter
    public static native boolean updateStepCounter(long timestamp, double x, double y, double z);
    /**
     * Returns the running count kept by the native side.
     */
    public static native long readStepCounter();
    /**
     * Overwrites the native count, for example to restore or reset it.
     */
    public static native void writeStepCounter(long count);
}
