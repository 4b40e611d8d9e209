/*
 * Carries one boolean given to the constructor and returned by isTurnOn. The field is
 * package-private, so same-package code can reach it directly.
 */
package com.elmetra.clubx.presenter.events;

/**
 * title : 运动开关切换
 * package : com.elmetra.clubx.presenter.events
 * description :
 */

public class GpsSportUpdateEvent {

    boolean turnOn;

    public GpsSportUpdateEvent(boolean turnOn) {
        this.turnOn = turnOn;
    }

    public boolean isTurnOn() {
        return turnOn;
    }
}
