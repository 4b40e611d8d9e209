package com.elmetra.clubx.base.entity;

/**
 * Sleep-monitor window of the wristband (start and end hour/minute). closed stays false: the band
 * settings have no switch that turns the window off.
 */
public class BLESleepTimeBean {
    private int startH;
    private int startM;
    private int endH;
    private int endM;
    private boolean closed;

    public BLESleepTimeBean(int startH, int startM, int endH, int endM) {
        this.startH = startH;
        this.startM = startM;
        this.endH = endH;
        this.endM = endM;
    }

    public int getStartH() {
        return startH;
    }

    public int getStartM() {
        return startM;
    }

    public int getEndH() {
        return endH;
    }

    public int getEndM() {
        return endM;
    }

    public boolean isClosed() {
        return closed;
    }
}
