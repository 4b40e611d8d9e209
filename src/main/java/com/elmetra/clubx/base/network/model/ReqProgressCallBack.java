/*
 * A DataCallback subclass adding an empty, package-private progress hook that subclasses may
 * override.
 */
package com.elmetra.clubx.base.network.model;

import com.elmetra.clubx.base.network.callback.DataCallback;

public class ReqProgressCallBack<T> extends DataCallback<T> {
    /**
     * 上传或者下载过程回调
     */
    void onProgress(long total, long current) {

    }
}
