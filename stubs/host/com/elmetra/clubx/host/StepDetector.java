package com.elmetra.clubx.host;

/**
 * Stands in for the step detection of the device's native step-counter libraries
 * (libstep-counter and libstep-counter1, with no .so that runs on the JVM): the plain Java detector
 * behind the two host shadows of StepLibraries, each of which keeps its own.
 * <p>
 * It counts steps in accelerometer samples (m/s², gravity included). The magnitude of the
 * acceleration is smoothed lightly; its slow average is the level the body swings around. Each
 * swing that rises at least MIN_RISE above that level and falls back below it is one step, when
 * it comes at least MIN_GAP after the step before. The time between the last two steps gives the
 * sampling rate code the callers read: 0 standing still, 20 walking, 50 running.
 */
final class StepDetector {
    /** how far (m/s²) a swing must rise above the average to be a step */
    private static final double MIN_RISE = 1.2;
    /** at most four steps a second */
    private static final long MIN_GAP = 250;
    /** no step for this long (ms): standing still */
    private static final long STILL_AFTER = 2000;
    /** steps this close (ms) or closer: running (150 steps a minute and more) */
    private static final long RUN_GAP = 400;
    /** time constants (ms) of the smoothing and of the slow average */
    private static final double SMOOTH_MS = 40;
    private static final double AVERAGE_MS = 1000;

    private long total;
    private double smooth;
    private double average;
    private boolean risen;
    private long lastSample = -1;
    private long lastStep = -1;
    private long gap;

    synchronized void write(long count) {
        total = count;
    }

    synchronized long read() {
        return total;
    }

    /** 0 still, 20 walking, 50 running, as of the last sample */
    synchronized int rate() {
        if (lastStep < 0 || lastSample - lastStep > STILL_AFTER) {
            return 0;
        }
        return gap > 0 && gap <= RUN_GAP ? 50 : 20;
    }

    /** Takes one sample (time in ms); true when it completes a step. */
    synchronized boolean update(long ms, double x, double y, double z) {
        double magnitude = Math.sqrt(x * x + y * y + z * z);
        long dt = ms - lastSample;
        if (lastSample < 0 || dt <= 0 || dt > STILL_AFTER) {
            // first sample, after a pause, or the clock went back: start again from this level
            if (dt <= 0) {
                lastStep = -1;
            }
            smooth = magnitude;
            average = magnitude;
            risen = false;
            lastSample = ms;
            return false;
        }
        lastSample = ms;
        smooth += (magnitude - smooth) * dt / (SMOOTH_MS + dt);
        average += (magnitude - average) * dt / (AVERAGE_MS + dt);
        if (!risen) {
            risen = smooth > average + MIN_RISE;
            return false;
        }
        if (smooth >= average) {
            return false;
        }
        risen = false;
        if (lastStep >= 0 && ms - lastStep < MIN_GAP) {
            return false;
        }
        gap = lastStep < 0 || ms - lastStep > STILL_AFTER ? 0 : ms - lastStep;
        lastStep = ms;
        total++;
        return true;
    }
}
