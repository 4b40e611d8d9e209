package com.elmetra.clubx.host;

import com.elmetra.gps.count.StepCounter;
import com.elmetra.gps.count.StepCounter1;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Host stand-in: the device's native step-counter libraries (libstep-counter for StepCounter,
 * libstep-counter1 for StepCounter1; no .so runs on the JVM). Robolectric shadows of the two
 * classes (set in robolectric.properties): nothing is loaded, and the natives the app calls
 * (getSamplingRate, updateStepCounter, readStepCounter, writeStepCounter) run on a StepDetector,
 * one per library, new for each test or start.
 */
public final class StepLibraries {
    private StepLibraries() {
    }

    @Implements(StepCounter.class)
    public static class Counter {
        private static StepDetector detector = new StepDetector();

        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected static int getSamplingRate() {
            return detector.rate();
        }

        @Implementation
        protected static boolean updateStepCounter(long timestamp, double x, double y, double z) {
            return detector.update(timestamp, x, y, z);
        }

        @Implementation
        protected static long readStepCounter() {
            return detector.read();
        }

        @Implementation
        protected static void writeStepCounter(long count) {
            detector.write(count);
        }

        @Resetter
        public static void reset() {
            detector = new StepDetector();
        }
    }

    @Implements(StepCounter1.class)
    public static class Counter1 {
        private static StepDetector detector = new StepDetector();

        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected static int getSamplingRate() {
            return detector.rate();
        }

        @Implementation
        protected static boolean updateStepCounter(long timestamp, double x, double y, double z) {
            return detector.update(timestamp, x, y, z);
        }

        @Implementation
        protected static long readStepCounter() {
            return detector.read();
        }

        @Implementation
        protected static void writeStepCounter(long count) {
            detector.write(count);
        }

        @Resetter
        public static void reset() {
            detector = new StepDetector();
        }
    }
}
