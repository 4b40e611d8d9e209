/*
 * A callback for the ack answering the registered online message, or for a not-online error.
 */
package com.elmetra.clubx.im.listener.msg;

import com.elmetra.clubx.im.model.base.Message;

public interface AckOnlineListener {
    void onLinedListener(Message ackOnlineMessage);
}
