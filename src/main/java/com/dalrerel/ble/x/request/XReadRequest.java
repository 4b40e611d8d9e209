/*
 * Sends one command frame as a read: each answer frame except END_FRAME is added to mResultList
 * and posted to onReceivePerFrame, and the whole list goes to onReceive when the manager ends the
 * request.
 */
package com.dalrerel.ble.x.request;

import com.dalrerel.ble.x.XBleManager;

import java.util.Arrays;

/**
 * A read: the band answers with any number of data frames (none when it has no data) followed by
 * {@link XBleManager#END_FRAME}.
 */
public class XReadRequest extends XRequest {
    public XReadRequest(byte[] command, XReadResponse response) {
        super(new byte[][]{command}, response);
    }

    @Override
    public boolean isEndFrame(byte[] frame) {
        return Arrays.equals(frame, XBleManager.END_FRAME);
    }

    @Override
    public void deliverPerFrame(final byte[] frame) {
        final XReadResponse r = (XReadResponse) mResponse;
        // Frames are kept only while a response is set, so after deliverError or
        // deliverAllResponse has cleared it, later frames are dropped.
        if (r != null && !isEndFrame(frame)) {
            mResultList.add(frame);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    r.onReceivePerFrame(frame);
                }
            });
        }
    }

    @Override
    public void deliverAllResponse() {
        final XReadResponse r = (XReadResponse) mResponse;
        // Cleared so onReceive is posted only once.
        mResponse = null;
        if (r != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    r.onReceive(mResultList);
                }
            });
        }
    }
}
