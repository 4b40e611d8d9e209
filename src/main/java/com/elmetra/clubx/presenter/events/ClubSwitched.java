/*
 * Mutable holder for a single boolean flag, false until setFromQuit is called.
 */
package com.elmetra.clubx.presenter.events;

public class ClubSwitched {

    private boolean isFromQuit;

    public boolean isFromQuit() {
        return isFromQuit;
    }

    public void setFromQuit(boolean fromQuit) {
        isFromQuit = fromQuit;
    }
}
