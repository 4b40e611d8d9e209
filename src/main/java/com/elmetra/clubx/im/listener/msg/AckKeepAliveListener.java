/*
 * A callback that receives the ack packet answering the registered heartbeat message.
 */
package com.elmetra.clubx.im.listener.msg;

import com.elmetra.clubx.im.model.base.Message;

public interface AckKeepAliveListener {
    void onKeepAliveListener(Message ackDessage);
}
