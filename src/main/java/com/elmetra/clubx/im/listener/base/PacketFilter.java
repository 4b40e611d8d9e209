/*
 * A predicate interface that decides whether one IM Message packet is accepted.
 */
package com.elmetra.clubx.im.listener.base;

import com.elmetra.clubx.im.model.base.Message;

/**
 * 实现用来过滤通信包的接口
 *
 */
public interface PacketFilter {
    boolean accept(Message packet);
}
