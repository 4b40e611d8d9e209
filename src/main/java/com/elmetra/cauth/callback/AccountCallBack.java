/*
 * Single-method callback through which AccountCore hands back a response body, or null on failure.
 */
package com.elmetra.cauth.callback;

public interface AccountCallBack<T> {
    void onResponse(T requestResult);
}
