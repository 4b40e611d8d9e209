/*
 * Holds recommended cover images, each an Avatar. The getter returns the stored list itself, not a
 * copy.
 */
package com.elmetra.clubx.base.rep;

import com.elmetra.clubx.base.entity.Avatar;

import java.util.ArrayList;

public class RecommendCoverRep {

    private ArrayList<Avatar> covers;

    public ArrayList<Avatar> getCovers() {
        return covers;
    }

    public void setCovers(ArrayList<Avatar> covers) {
        this.covers = covers;
    }

}
