/*
 * Carries a single inprogress count with its getter and setter.
 */
package com.elmetra.clubx.base.rep;

public class PkMyStatsRep {
    private int inprogress;

    public int getInprogress() {
        return inprogress;
    }

    public void setInprogress(int inprogress) {
        this.inprogress = inprogress;
    }
}
