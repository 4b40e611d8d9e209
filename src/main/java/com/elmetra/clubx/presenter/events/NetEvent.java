/*
 * Carries one boolean, set only by the constructor and read through isConnect. The field is
 * private and has no setter, so the value stays fixed after creation.
 */
package com.elmetra.clubx.presenter.events;

/**
 * title :  网络切换
 * package : com.elmetra.clubx.presenter.events
 * description :
 */

public class NetEvent {

    private boolean isConnect;

    public NetEvent(boolean isConnect) {
        this.isConnect = isConnect;
    }

    public boolean isConnect() {
        return isConnect;
    }
}
