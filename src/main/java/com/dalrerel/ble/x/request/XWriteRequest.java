package com.dalrerel.ble.x.request;

/**
 * A write the band does not answer: done once every frame is acknowledged (onCommandSuccess).
 */
public class XWriteRequest extends XRequest {
    public XWriteRequest(byte[][] command, XResponse response) {
        super(command, response);
    }

    public XWriteRequest(byte[] command, XResponse response) {
        this(new byte[][]{command}, response);
    }

    @Override
    public boolean isEndFrame(byte[] frame) {
        return true;
    }

    @Override
    public void deliverPerFrame(byte[] frame) {
    }

    @Override
    public void deliverAllResponse() {
        mResponse = null;
    }
}
