package com.dalrerel.sdk;

/**
 * Outcome of a band operation: exactly one of finished() or onError().
 */
public interface ResultCallback {
    void finished();

    void onError(Throwable throwable);
}
