/*
 * Read request that collects each received frame into the inherited result list and posts
 * per-frame and final callbacks to the handler. It treats a frame as the last one when the hex
 * text of that frame ends in 0, 2 or 3.
 */
package com.dalrerel.ble.x.request;

import com.dalrerel.ble.ParserUtils;

public class XReadBindRequest extends XRequest {
    public XReadBindRequest(byte[][] mCommand, XReadResponse mResponse) {
        super(mCommand, mResponse);
    }

    public XReadBindRequest(byte[] mCommand, XReadResponse mResponse) {
        this(new byte[][]{mCommand}, mResponse);
    }


    @Override
    public boolean isEndFrame(byte[] frame) {
        try {
            String value = ParserUtils.parse(frame);
            // The last hex digit is the low nibble of the final byte. A last byte of 0x12 gives 2
            // and ends the read, while 0x1A throws on "A", is caught and returns false. An empty
            // frame also throws and returns false.
            int result = Integer.valueOf(value.substring(value.length() - 1, value.length()));
            if (result == 0 || result == 2 || result == 3)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void deliverPerFrame(final byte[] frame) {
        // Frames are stored only while a response is attached; once deliverAllResponse has cleared
        // it, later frames are dropped.
        final XReadResponse r = (XReadResponse) mResponse;
        if (r != null) {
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
        // Clearing the response before posting means a second call finds null and posts nothing,
        // so the final callback fires at most once.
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
