/*
 * Has the same native interface as StepCounter but binds to the "step-counter1" library and adds
 * getSessionState. The class has no Java fields, so its count and state are kept natively and
 * apart from StepCounter's.
 */
package com.elmetra.gps.count;

public class StepCounter1 {
    static {
        System.loadLibrary("stlport_shared");
        // Loaded after stlport_shared, in the same order StepCounter uses for its own library.
        System.loadLibrary("step-counter1");
    }

    // motion detector
    public static native int getSamplingRate();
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
    public static native long readStepCounter();
    public static native void writeStepCounter(long count);

    /**
     * Returns a session state code from the native library; its meaning is defined on the native
     * side.
     */
    public static native int getSessionState();
}
