/*
 * Response listing recommended cover images as Avatar objects; the getter returns the stored list
 * itself.
 */
package com.elmetra.clubx.model.response;

import com.elmetra.clubx.model.bean.Avatar;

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
