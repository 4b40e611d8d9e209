package com.elmetra.clubx.wristband.bong.upgrade.dfu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 登记 DFU 进度监听; DfuBaseService 把进度发给所有登记的监听
 */
public class DfuServiceListenerHelper {

    private static final List<DfuProgressListener> listeners = new ArrayList<>();

    public static synchronized void registerProgressListener(Context context, DfuProgressListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void unregisterProgressListener(Context context, DfuProgressListener listener) {
        listeners.remove(listener);
    }

    static synchronized List<DfuProgressListener> listeners() {
        return new ArrayList<>(listeners);
    }
}
