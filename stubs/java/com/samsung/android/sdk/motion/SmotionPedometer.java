package com.samsung.android.sdk.motion;

import android.os.Looper;

/**
 * Stand-in for the Samsung Motion SDK pedometer (not served). Like the SDK, it can only be built
 * over an initialized Smotion; on this host Smotion never initializes, so construction fails with
 * IllegalArgumentException and no step totals are ever delivered.
 */
public class SmotionPedometer {

    public interface ChangeListener {
        void onChanged(Info info);
    }

    /**
     * Cumulative step counts reported to the listener
     */
    public static class Info {
        private final long[] counts;

        Info(long[] counts) {
            this.counts = counts;
        }

        public long getCount(int type) {
            return counts[type];
        }
    }

    private ChangeListener listener;

    public SmotionPedometer(Looper looper, Smotion motion) {
        if (motion == null || !motion.isInitialized()) {
            throw new IllegalArgumentException("Smotion is not initialized");
        }
    }

    public void start(ChangeListener listener) {
        this.listener = listener;
    }

    public void stop() {
        listener = null;
    }
}
