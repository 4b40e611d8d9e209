/*
 * Pairs an int mode with a PKBean. Both are public fields and both are set by the only
 * constructor.
 */
package com.elmetra.clubx.presenter.events;

import com.elmetra.clubx.base.entity.PKBean;

public class OnPKBeanChangedEvent {

    /**
     * The 0 initializer never survives construction, because the constructor always assigns mode.
     */
    public int mode = 0;
    public PKBean mPKBean;

    public OnPKBeanChangedEvent(int mode, PKBean pkBean){
        this.mode = mode;
        this.mPKBean = pkBean;
    }
}
