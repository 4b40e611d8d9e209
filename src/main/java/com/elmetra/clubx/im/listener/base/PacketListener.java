package com.elmetra.clubx.im.listener.base;

import com.elmetra.clubx.im.model.base.Message;

/**
 * Receives incoming messages that passed the paired filter.
 */
public interface PacketListener {

    /**
     * Processes a packet after it's been fed through filters.
     *
     * @param packet the packet to process.
     */
    void processPacket(Message packet);
}
