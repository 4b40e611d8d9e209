/*
 * Holds a list of ranked persons plus one RankCurrent value in current.
 */
package com.elmetra.clubx.model.bean;

import java.util.List;

public class RankPersonList {
    public RankCurrent current;
    public List<RankPerson> persons;

}
