/*
 * Carries server-side data for a message; its single field, the receive time in seconds, can only
 * be read through a getter.
 */
package com.elmetra.clubx.im.model.base;

import java.io.Serializable;

/**
 * 服务端信息: recv_time 为服务端收到消息的时间(秒)
 */
public class Server implements Serializable {
    private long recv_time;

    public long getRecv_time() {
        return recv_time;
    }

    @Override
    public String toString() {
        return "Server{" +
                "recv_time=" + recv_time +
                '}';
    }
}
