package com.dalrerel.ble.x.request;

import java.util.List;

/**
 * Outcome of a request that the band answers with notification frames.
 */
public interface XReadResponse extends XResponse {
    /**
     * All data frames of the answer, in arrival order (the end frame of an XReadRequest excluded).
     */
    void onReceive(List<byte[]> rsp);

    void onReceivePerFrame(byte[] perFrame);
}
