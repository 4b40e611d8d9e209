package com.dalrerel.ble.x.request;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * One command for the band: its frames are written one after another (each waits for the write
 * ack), then the band's notification frames are handed to the request until {@link #isEndFrame}.
 * Results are posted to the main thread.
 */
public abstract class XRequest {
    protected XResponse mResponse;
    protected List<byte[]> mResultList = new ArrayList<>();
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private final byte[][] mCommand;
    /**
     * true: a band busy with a sport sync fails the request with XHasSportSyncException; false: the
     * request ends with the frames received so far.
     */
    private boolean mErrorHasSync = true;

    public XRequest(byte[][] command, XResponse response) {
        mCommand = command;
        mResponse = response;
    }

    public byte[][] getCommand() {
        return mCommand;
    }

    public void setErrorHasSync(boolean errorHasSync) {
        mErrorHasSync = errorHasSync;
    }

    public boolean isErrorHasSync() {
        return mErrorHasSync;
    }

    public abstract boolean isEndFrame(byte[] frame);

    public abstract void deliverPerFrame(byte[] frame);

    public abstract void deliverAllResponse();

    public void deliverCommandSuccess() {
        final XResponse r = mResponse;
        if (r != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    r.onCommandSuccess();
                }
            });
        }
    }

    /**
     * Ends the request with an error; later deliveries are dropped.
     */
    public void deliverError(final Exception e) {
        final XResponse r = mResponse;
        mResponse = null;
        if (r != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    r.onError(e);
                }
            });
        }
    }
}
