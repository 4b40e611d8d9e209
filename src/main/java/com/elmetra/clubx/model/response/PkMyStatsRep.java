/*
 * Response holding a single int count named inprogress.
 */
package com.elmetra.clubx.model.response;

public class PkMyStatsRep {

    private int inprogress;

    public int getInprogress() {
        return inprogress;
    }

    public void setInprogress(int inprogress) {
        this.inprogress = inprogress;
    }
}
