/*
 * Static shortcuts that hand register and unregister straight to the library's default EventBus
 * instance, so subscribers follow that bus's rules.
 */
package com.elmetra.clubx.presenter.events;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用的事件总线: 与 EventBus.getDefault() 是同一个总线, 两个名字下的 post/register 互通
 */
public class CEventBus {

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    public static void register(Object subscriber) {
        getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        getDefault().unregister(subscriber);
    }
}
