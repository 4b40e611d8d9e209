/*
 * Callbacks the pedometer service uses to report step-driven auto pause and resume.
 */
package com.elmetra.clubx.gps.pedometer;

public interface SportCallBack {
    public void autoPause(final boolean needdialog);

    public void resumeSport(final boolean needdialog);
}
