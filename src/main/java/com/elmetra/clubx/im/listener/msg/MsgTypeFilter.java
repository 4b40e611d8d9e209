/*
 * Accepts a packet only when its numeric type equals the ordinal of the MessageType given at
 * construction.
 */
package com.elmetra.clubx.im.listener.msg;

import com.elmetra.clubx.im.listener.base.PacketFilter;
import com.elmetra.clubx.im.model.base.Message;
import com.elmetra.clubx.im.model.base.MessageType;

/**
 * 通用筛选器，筛选所有同类型的数据包
 *
 */
public class MsgTypeFilter implements PacketFilter {
    private final MessageType type;

    public MsgTypeFilter(MessageType type) {
        this.type = type;
    }

    @Override
    public boolean accept(Message packet) {
        // instanceof is false for null, so a null packet is rejected without a
        // NullPointerException.
        return packet instanceof Message && packet.getType() == type.ordinal();
    }
}
