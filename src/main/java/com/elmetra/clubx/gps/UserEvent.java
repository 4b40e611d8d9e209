/*
 * Carries an integer event type; the no-argument constructor leaves it at zero.
 */
package com.elmetra.clubx.gps;

public class UserEvent {
    public UserEvent(int type) {
        this.mType = type;
    }

    public UserEvent() {
    }

    private int mType;
    public int getType() {
        return mType;
    }
}
