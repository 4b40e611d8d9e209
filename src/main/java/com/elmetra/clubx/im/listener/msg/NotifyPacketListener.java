/*
 * Routes notify packets through a MessagePacketListener, so they follow the same path: ack to
 * server, save, count unread, post and alert.
 */
package com.elmetra.clubx.im.listener.msg;

import android.content.Context;

import com.elmetra.clubx.im.listener.base.PacketListener;
import com.elmetra.clubx.im.model.base.Message;

public class NotifyPacketListener implements PacketListener {


    private MessagePacketListener mMessagePacketListener;


    /**
     * Kept private so that every instance gets a Context, which the delegate needs to show
     * notifications.
     */
    private NotifyPacketListener() {

    }

    public NotifyPacketListener(Context ctx) {
        mMessagePacketListener = new MessagePacketListener(ctx);
    }

    @Override
    public void processPacket(Message packet) {
        mMessagePacketListener.processPacket(packet);
    }
}
