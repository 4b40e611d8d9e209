package com.dalrerel.sdk.command;

import com.dalrerel.sdk.ResultCallback;

/**
 * A ResultCallback that also gets the value read from the band, before finished().
 */
public interface OneResultCallback<T> extends ResultCallback {
    void onResultValue(T t);
}
